package com.sellelor.webviewapp.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Single shared instance: the cached ad and the counter are common to every caller. They are kept
 * apart from the ones in AdHelper2.
 */
object AdHelper {

    private const val TAG = "AdHelperX23"

    private var interstitialAd: InterstitialAd? = null
    private var adCounter = 0  // counts show attempts

    interface AdHelperListener {
        fun onAdDismissed()
    }

    /**
     * Starts loading the first ad.
     */
    fun init(context: Context, adUnitId: String) {
        Log.d(TAG, "init() called with adUnitId=$adUnitId")
        loadAd(context, adUnitId)
    }

    /**
     * Loads a new InterstitialAd asynchronously.
     */
    private fun loadAd(context: Context, adUnitId: String) {
        Log.d(TAG, "loadAd() — loading ad for unit: $adUnitId")
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            context,
            adUnitId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    Log.d(TAG, "onAdLoaded() — interstitial is ready")
                    // A later successful load replaces whatever ad was cached before.
                    interstitialAd = ad
                }
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.e(TAG, "onAdFailedToLoad() — code=${adError.code}, message=${adError.message}")
                    interstitialAd = null
                }
            }
        )
    }

    /**
     * Premium users skip the ad and the listener is notified right away.
     * Every 4th call will attempt to show the cached interstitial (if loaded).
     * Otherwise, we immediately preload for next time.
     *
     * You must pass in the current Activity so we can call `.show(activity)`.
     * Pass your AdUnitId again or a central constant if you have only one unit.
     */
    fun showAdIfReady(activity: Activity, adUnitId: String, listener: AdHelperListener) {
        Log.d(TAG, "showAdIfReady() called — current adCounter=$adCounter")

        // The premium check runs before the counter, so premium calls never advance it and the
        // listener fires at once.
        if(PurchasePref(activity).isUserHasPremium()){
            Log.d(TAG, "User is premium — skipping ad")
            listener.onAdDismissed()
            return
        }

        // The counter advances even when no ad is loaded, so a missed turn waits for the next
        // multiple. If call 4 finds no ad, calls 5 to 7 skip and call 8 is the next chance to
        // show.
        adCounter++
        Log.d(TAG, "Incremented adCounter to $adCounter")
        if (adCounter % 4 == 0 && interstitialAd != null) {
            Log.d(TAG, "Counter hit multiple of 4 & ad is loaded — showing ad")
            // Counter hit 4, 8, 12, …. Show now.
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "onAdDismissedFullScreenContent() — ad closed by user")
                    // Once dismissed, reload next ad immediately so it’s ready for the next multiple of 4
                    interstitialAd = null
                    // On the show path the listener fires only here or on a show failure, after
                    // the ad closes, not when show() is called.
                    listener.onAdDismissed()
                    // The reload uses the activity as its context.
                    loadAd(activity, adUnitId)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.e(TAG, "onAdFailedToShowFullScreenContent() — code=${adError.code}, message=${adError.message}")
                    // If it fails to show, reset, go on and reload immediately
                    interstitialAd = null
                    listener.onAdDismissed()
                    loadAd(activity, adUnitId)
                }
                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "onAdShowedFullScreenContent() — ad is now visible")
                    // Ad is presented; clear our reference so we don’t call .show() again accidentally
                    interstitialAd = null
                }
            }
            // The null check above guarantees an ad here. The callback is attached first so that
            // closing or failing always reaches the listener.
            interstitialAd?.show(activity)
        } else {
            // Either not a multiple of 4 yet, or the ad isn’t loaded. Preload (or preload again) for next time.
            Log.d(TAG, "Ad not ready or counter not met — loading new ad & notifying listener")
            // Loading starts before the listener is notified. If it succeeds, it replaces any ad
            // already cached.
            loadAd(activity, adUnitId)
            listener.onAdDismissed()
        }
    }
}
