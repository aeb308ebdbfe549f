/*
 * Receives Firebase Cloud Messaging messages and turns any notification payload into a system
 * notification that opens the home screen. onMessageReceived takes the title and body and hands
 * them to showNotification. showNotification builds the notification, creates the channel on
 * Android 8.0 and later, and posts it.
 */
package tiktok.video.tiktokvideodownloader.service

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import tiktok.video.downloadgani.R
import tiktok.video.tiktokvideodownloader.ui.home.HomeActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * The builder and the channel created in showNotification share this ID, so on Android 8.0 and
     * later the notification is posted to the channel that was just created.
     */
    @JvmField
    val channelId = "notification_channel"

    /**
     * This is the channel name users see in the system notification settings on Android 8.0 and
     * later.
     */
    @JvmField
    val channelName = "tiktok.video.tiktokvideodownloader"

    /**
     * The new token is neither stored nor sent.
     */
    override fun onNewToken(token: String) {
    }

    /**
     * Messages that carry only a data payload post nothing here.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (remoteMessage.notification != null) {
            // A notification without a title or body shows it empty.
            val notificationTitle = remoteMessage.notification?.title.orEmpty()
            val notificationBody = remoteMessage.notification?.body.orEmpty()

            showNotification(notificationTitle, notificationBody)
        }
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    fun showNotification(notificationTitle: String, notificationBody: String) {
        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TOP finishes any activities above an existing HomeActivity in the task, so a tap
        // brings HomeActivity forward instead of stacking another copy over them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // ONE_SHOT lets this pending intent be sent only once.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent, PendingIntent.FLAG_ONE_SHOT
        )

        // The vibration pattern alternates wait and vibrate times in milliseconds: it waits 1 s,
        // vibrates 1 s, waits 1 s, then vibrates 1 s. setAutoCancel removes the notification once
        // it is tapped.
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(applicationContext, channelId)
                .setSmallIcon(R.drawable.ic_app_icon)
                .setContentTitle(notificationTitle)
                .setContentText(notificationBody)
                .setAutoCancel(true)
                .setVibrate(longArrayOf(1000, 1000, 1000, 1000))
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)

        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from API 26. The channel is created on each call, before notify, and
        // creating it again with an existing ID does not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, channelName, importance)
            notificationManager.createNotificationChannel(channel)
        }
        // Every message uses the fixed ID 0, so each new notification replaces the previous one.
        notificationManager.notify(0, builder.build())
    }
}
