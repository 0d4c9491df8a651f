package com.soldadex.memories.global

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.soldadex.memories.R

/**
 * The channel id. Renaming it creates a new, separate notification channel.
 */
val MEMORY_REMIND_CHANNEL = "memory_remind_channel"

object NotificationUtil {
    /**
     * Creating a channel that already exists only updates its name and description, so this is
     * safe to call before every post.
     */
    fun createMemoryRemindChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                MEMORY_REMIND_CHANNEL,
                context.getString(R.string.memory_remind_channel_name),
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = context.getString(R.string.memory_remind_channel_description)
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }

    // The app's details page in system settings (permissions, auto-start, battery).
    fun openSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    // The app's notification settings; before Android 8 there is no such page, so the details page
    // opens instead.
    fun openNotificationSettings(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } else {
            openSettings(context)
        }
    }
}
