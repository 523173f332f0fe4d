/*
 * Turns each incoming Firebase message into a system notification built from the data payload's
 * title, body and image entries. On Android O and later the high-importance channel is created
 * before posting. Without an image the notification is posted at once. With one, Glide loads the
 * bitmap and the notification is posted from its callbacks: as a big picture when the load
 * succeeds and plain when it fails.
 */
package com.sellelor.webviewapp.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.sellelor.webviewapp.R

import java.util.Random
import kotlin.math.abs

class MyFirebaseMessagingService : FirebaseMessagingService() {


    /**
     * The same channel_id goes to the builder and to NotificationChannel, and on Android O and
     * later the notification appears only if the two match.
     */
    val channel_id = "Coloring Book"
    val channel_name = "Coloring Book Channel"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            // Only the data map is read; a missing key yields null, so that title, text or image
            // is simply absent.
            remoteMessage.data.let {
                val title = it["title"]
                val description = it["body"]
                val imageUrl = it["image"]

                val manager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                val builder = NotificationCompat.Builder(this, channel_id)
                    .setContentTitle(title)
                    .setContentText(description)
                    .setSmallIcon(R.drawable.ic_notify_color)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)

                // Creating a channel with an id that already exists does not reset its importance,
                // so repeating this for every message leaves the channel as it is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_HIGH)
                    manager.createNotificationChannel(channel)
                }
                // The id is taken before the image load so the success and failure callbacks both
                // post under the same id.
                val notificationId = generateNotificationId()
                if (imageUrl.isNullOrEmpty()) {
                    manager.notify(notificationId, builder.build())
                } else {
                    Glide.with(this).asBitmap().load(imageUrl)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                                val bigPictureStyle =
                                    NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null)
                                builder.setStyle(bigPictureStyle)
                                manager.notify(notificationId, builder.build())
                            }
                            override fun onLoadCleared(placeholder: Drawable?) {}
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                manager.notify(notificationId, builder.build())
                            }
                        })
                }
            }
        }catch (e:Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The new token is only passed to the superclass; nothing here stores or sends it.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    /**
     * Adds a random 0 to 999 to the current time in milliseconds, keeps the low 32 bits through
     * toInt and takes the absolute value, so two messages in the same millisecond usually get
     * different ids; for example, 1000 ms plus 42 gives 1042.
     */
    private fun generateNotificationId(): Int {
        val currentTimeMillis = System.currentTimeMillis()
        val random = Random().nextInt(1000)
        return abs((currentTimeMillis + random).toInt())
    }
}
