package com.sellelor.webviewapp.utils

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Same flow as AdHelper but without a premium check. Its counter and cached ad are separate, so it
 * keeps its own every-4th schedule.
 */
object AdHelper2 {

    private var interstitialAd: InterstitialAd? = null
    private var adCounter = 0  // counts show attempts

    interface AdHelper2Listener {
        fun onAdDismissed()
    }

    /**
     * Starts loading the first ad.
     */
    fun init(context: Context, adUnitId: String) {
        loadAd(context, adUnitId)
    }

    /**
     * Loads a new InterstitialAd asynchronously.
     */
    private fun loadAd(context: Context, adUnitId: String) {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            context,
            adUnitId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    interstitialAd = null
                }
            }
        )
    }

    /**
     * Every 4th call will attempt to show the cached interstitial (if loaded).
     * Otherwise, we immediately preload for next time.
     *
     * You must pass in the current Activity so we can call `.show(activity)`.
     * Pass your AdUnitId again or a central constant if you have only one unit.
     */
    fun showAdIfReady(activity: Activity, adUnitId: String, listener: AdHelper2Listener) {
        // Every call counts, and the counter still advances when no ad is loaded. A miss on call 4
        // moves the next chance to call 8.
        adCounter++
        if (adCounter % 4 == 0 && interstitialAd != null) {
            // Counter hit 4, 8, 12, …. Show now.
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Once dismissed, reload next ad immediately so it’s ready for the next multiple of 4
                    interstitialAd = null
                    // The caller is held until the ad closes; nothing is signalled when show()
                    // starts.
                    listener.onAdDismissed()
                    loadAd(activity, adUnitId)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // If it fails to show, reset, go on and reload immediately
                    interstitialAd = null
                    listener.onAdDismissed()
                    loadAd(activity, adUnitId)
                }
                override fun onAdShowedFullScreenContent() {
                    // Ad is presented; clear our reference so we don’t call .show() again accidentally
                    interstitialAd = null
                }
            }
            // The callback is attached before show() so that both close and failure release the
            // listener.
            interstitialAd?.show(activity)
        } else {
            // Either not a multiple of 4 yet, or the ad isn’t loaded. Preload (or preload again) for next time.
            loadAd(activity, adUnitId)
            // The preload has only started; the caller goes on without waiting for it.
            listener.onAdDismissed()
        }
    }
}
