/*
 * Turns incoming push messages into a notification that opens MainActivity when tapped, and
 * forwards refreshed registration tokens to the app's server. onMessageReceived builds a visible
 * notification only when the message carries a notification payload. The message's data map is
 * passed along so that a "scheme" entry can become the launch URI. Every notification uses one
 * fixed channel and one fixed id, so a newer message replaces the one still showing.
 */
package com.draranix.classicsmusic.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.net.NetworkViewModel
import com.draranix.classicsmusic.ui.activity.MainActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Called when message is received.
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            handleDataPayload()
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let { notification ->
            showNotification(notification.title, notification.body, remoteMessage.data)
        }
    }

    /**
     * Data payloads are currently not handled.
     */
    private fun handleDataPayload() {

    }

    private fun showNotification(title: String?, body: String?, data: Map<String, String>) {
        val scheme = data["scheme"]
        val intent = Intent(this, MainActivity::class.java)
        // isEmpty is true for both a missing key (null) and an empty value, and in either case
        // MainActivity opens with no data URI.
        if (!TextUtils.isEmpty(scheme)) {
            intent.data = Uri.parse(scheme)
        }
        // If MainActivity is already in the task, the activities above it are removed instead of a
        // new copy being stacked over them.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // With the fixed request code 1 and FLAG_UPDATE_CURRENT, a matching PendingIntent that
        // already exists is updated with this intent's extras instead of a second one being
        // created.
        val pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val channelId = "firebase_fcm_default_channel"
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        //Android Creates a Channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves that channel as it is, so
            // repeating this on every message has no further effect.
            val channel = NotificationChannel(channelId, "MusicNotification", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        // Id 0 is reused on every call, so the latest message overwrites the previous notification
        // instead of adding another.
        notificationManager.notify(0, notificationBuilder.build())
    }

    /**
     * Called when a new FCM registration token is generated.
     */
    override fun onNewToken(token: String) {
        // Firebase calls this whenever the token changes, and the token goes straight to
        // submitFirebaseToken.
        sendRegistrationTokenToServer(token)
    }

    /**
     * Registers the new token with the server through the app's API.
     *
     * @param token The new token.
     */
    private fun sendRegistrationTokenToServer(token: String) {
        NetworkViewModel().submitFirebaseToken(token)
    }

    companion object {

        private const val TAG = "MyFirebaseMsgService"
    }
}
