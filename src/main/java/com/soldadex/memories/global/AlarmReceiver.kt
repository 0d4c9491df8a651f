/*
 * Turns a fired reminder alarm into a notification that opens MainActivity when tapped. The title
 * and text come from the extras that AlarmUtil puts on the broadcast. The reminder channel is
 * created first, and nothing is posted without notification permission.
 */
package com.soldadex.memories.global

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.soldadex.memories.MainActivity
import com.soldadex.memories.R

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                0,
                Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or
                        PendingIntent.FLAG_IMMUTABLE,
            )

        // The channel must exist before notifying, because on Android 8 and later a notification
        // posted to a missing channel is not shown.
        NotificationUtil.createMemoryRemindChannel(context)

        // Either extra is null if the broadcast lacks it, and the notification then has no title
        // or text.
        val memoryTitle = intent.getStringExtra("memoryTitle")
        val memoryContent = intent.getStringExtra("memoryContent")

        val notification: Notification =
            NotificationCompat.Builder(context, MEMORY_REMIND_CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(memoryTitle)
                .setContentText(memoryContent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .build()

        Log.d("AlarmUtil", "onReceive ")
        val notificationManager = NotificationManagerCompat.from(context)
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Log.w("AlarmUtil", "no permission to show notification")
            return
        }
        // With the fixed id 0, each reminder replaces any reminder notification that is still
        // showing.
        notificationManager.notify(0, notification)
    }
}
