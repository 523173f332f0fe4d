/*
 * Posts a picture notification from a broadcast, but only while no foreground process of this app
 * is running and the stored daily-notification time differs from today's timestamp. On each
 * broadcast it first checks foreground state with isAppIsInBackground and then checks the stored
 * time. It then picks a random word from a random coloring book in ApiPref and builds a
 * PendingIntent that opens ColorBookActivity with that word as JSON. Glide loads the word's
 * colored image asynchronously, and only when the bitmap is ready is the notification built,
 * posted and the time recorded. The title and text come from the broadcast intent's extras.
 */
package com.sellelor.webviewapp.service

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.sellelor.webviewapp.R
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.ui.ColorBookActivity
import com.sellelor.webviewapp.utils.ApiPref
import com.sellelor.webviewapp.utils.getTodayTimeStamp

/**
 * Fixed ID, so each post replaces any notification already shown with this ID instead of adding
 * another.
 */
const val notificationID = 1
/**
 * Channel ID given to NotificationCompat.Builder; on Android 8.0 and later nothing is shown unless
 * a channel with this ID exists.
 */
const val channelID = "Coloring Book Main Channel"
/**
 * Extra keys read from the broadcast intent for the notification title and text.
 */
const val titleExtra = "titleExtra"
const val messageExtra = "messageExtra"

@Suppress("DEPRECATION")
class MyNotification : BroadcastReceiver(){
    override fun onReceive(context: Context?, intent: Intent?) {

        try {

            // A null context throws here, and the outer catch only prints the stack trace.
            if (isAppIsInBackground(context!!)) {
                // Proceeds only when the stored value differs from today's timestamp, so a second
                // broadcast on a day already recorded does nothing.
                if (ColorApp.appPref.getLastDailyNotificationTime() != getTodayTimeStamp()) {

                    // The small icon is chosen by package name, so one build serves several app
                    // variants.
                    val iconNotification = if (context.packageName == "jigsaw.games.puzzles") {
                        R.drawable.ic_notify_puzzle
                    } else {
                        R.drawable.ic_notify_color
                    }

                    val apiPref = ApiPref(context)
                    val coloringBook = apiPref.getRandomColoring()

                    val category = coloringBook.name
                    // Picks a random index into the words. An empty list makes random() throw
                    // NoSuchElementException, which the outer catch swallows, so nothing is
                    // posted.
                    val wordIndex = (0 until coloringBook.words.size).random()
                    val model = coloringBook.words[wordIndex]
                    // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent and
                    // overwrites its extras with the latest word. FLAG_IMMUTABLE is required when
                    // targeting Android 12 and later.
                    val pendingIntent = PendingIntent.getActivity(
                        context, 1, Intent(context, ColorBookActivity::class.java).apply {
                            putExtra("dataArguments", Gson().toJson(model))
                            putExtra("category", category)
                        }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                    val imageUrl = model.coloredUrl
                    // The load is asynchronous: onReceive returns before onResourceReady runs, so
                    // the outer try does not cover the callback. If the load fails, no override
                    // handles it, so no notification is posted and the time is not recorded.
                    Glide.with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                try {
                                    // The same bitmap serves as large icon and big picture.
                                    // bigLargeIcon(null) hides the large icon in the expanded view
                                    // so the image is not shown twice.
                                    val notification: Notification =
                                        NotificationCompat.Builder(context!!, channelID)
                                            .setSmallIcon(iconNotification)
                                            .setContentTitle(intent!!.getStringExtra(titleExtra))
                                            .setContentText(
                                                intent.getStringExtra(
                                                    messageExtra
                                                )
                                            )
                                            .setLargeIcon(resource)
                                            .setStyle(
                                                NotificationCompat.BigPictureStyle()
                                                    .bigPicture(resource)
                                                    .bigLargeIcon(null)
                                            )
                                            .setContentIntent(pendingIntent)
                                            .setAutoCancel(true)
                                            .build()
                                    val manager =
                                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                    manager.notify(
                                        notificationID,
                                        notification
                                    )
                                    // Reached only after notify succeeds, so a failed build or
                                    // post leaves the stored time unchanged.
                                    ColorApp.appPref.setLastShowedNotificationTIme()
                                } catch (e: Exception) {
                                }
                            }

                            // Nothing to release, since the bitmap is held only by the built
                            // notification.
                            override fun onLoadCleared(placeholder: Drawable?) {

                            }
                        })


                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns false as soon as any foreground-importance process lists this package, and otherwise
     * true. If runningAppProcesses is null, iterating it throws, and the catch treats that as
     * background.
     */
    private fun isAppIsInBackground(context: Context): Boolean {
        var isInBackground = true
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningProcesses = am.runningAppProcesses
        try {
            for (processInfo in runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (activeProcess in processInfo.pkgList) {
                        if (activeProcess == context.packageName) {
                            isInBackground = false
                        }
                    }
                }
            }
            return isInBackground
        } catch (e: Exception) {
            return true
        }
    }


}
