/*
 * Checks reminders from scheduling to the notification. AlarmUtil sets one alarm per reminder
 * occurrence, and the later calls remove them again. Each alarm carries a broadcast whose saved
 * intent holds the memory's title and push text. That intent is handed to AlarmReceiver by hand,
 * as if the alarm had fired, and the posted notification is then read back. The last test starts
 * the notification and app settings screens and checks AlarmUtil's exact-alarm check.
 */
package com.soldadex.memories.global

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.soldadex.memories.MainActivity
import com.soldadex.memories.R
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.getPushContent
import com.soldadex.memories.memory.enums.MemoryRepeatUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.time.LocalDate
import java.time.ZoneId

/** Reminders: AlarmUtil schedules and cancels them, AlarmReceiver posts them, NotificationUtil opens settings. */
@RunWith(RobolectricTestRunner::class)
class AlarmTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Getters, so each use fetches the shadow of the current system service.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notificationManager get() = app.getSystemService(NotificationManager::class.java)!!
    private val notifications get() = shadowOf(notificationManager)
    /**
     * Read once per test instance; all expected trigger times below count from this date.
     */
    private val today = LocalDate.now()

    // Weekly, one day before the target at 09:00: the next one and five repeats.
    private val weekly = MemoryRecord(id = 3, title = "Trip", targetDate = today.plusDays(10).localDateToTimestamp(),
        remindType = 2, remindDays = 1, remindTime = 9 * 3600L, repeatCycle = 1, repeatUnit = MemoryRepeatUnit.Week.value)

    /**
     * Request codes of all scheduled alarms, sorted, because scheduling order is not relied on.
     */
    private fun scheduledCodes() = alarms.scheduledAlarms.map { shadowOf(it.operation).requestCode }.sorted()

    @Test
    fun handleAlarmSchedulesRemindersAndTheDeletesCancelThem() {
        AlarmUtil.handleAlarm(app, weekly)
        // Six alarms, the next one plus five weekly repeats. For record id 3 their codes are 300
        // to 305.
        assertEquals((300..305).toList(), scheduledCodes())
        // Target is today + 10, remindDays 1 moves it to today + 9, and remindTime 32400 s gives
        // 09:00. Then come weekly steps: today + 9, + 16, … + 44.
        val expected = (0L..5L).map { today.plusDays(9).plusWeeks(it).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() }
        assertEquals(expected, alarms.scheduledAlarms.map { it.triggerAtTime }.sorted())
        val intent = shadowOf(alarms.scheduledAlarms.first().operation).savedIntent
        assertEquals("Trip", intent.getStringExtra("memoryTitle"))
        assertEquals(weekly.getPushContent(app), intent.getStringExtra("memoryContent"))

        AlarmUtil.handleAlarm(app, weekly.copy(remindType = 0))
        // remindType 0 turns reminders off, and the earlier alarms are cancelled.
        assertEquals(emptyList<Int>(), scheduledCodes())
        AlarmUtil.handleAlarm(app, weekly)
        AlarmUtil.deleteAlarmByRecordId(app, 3)
        // Deleting by record id alone removes all six.
        assertEquals(emptyList<Int>(), scheduledCodes())
        AlarmUtil.handleAlarm(app, weekly)
        AlarmUtil.deleteAlarm(app, weekly)
        assertEquals(emptyList<Int>(), scheduledCodes())
        // A reminder already past (today at 00:00) is not scheduled.
        AlarmUtil.handleAlarm(app, weekly.copy(targetDate = today.localDateToTimestamp(), remindType = 1, remindTime = 0, repeatCycle = 0))
        // With repeatCycle 0 there are no later occurrences to schedule either.
        assertEquals(emptyList<Int>(), scheduledCodes())
    }

    @Test
    fun alarmPostsNotificationThatOpensMainActivity() {
        AlarmUtil.handleAlarm(app, weekly)
        // The broadcast intent the alarm would deliver.
        val fired = shadowOf(alarms.scheduledAlarms.first().operation).savedIntent

        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AlarmReceiver().onReceive(app, fired)
        // Without the notification permission the receiver posts nothing.
        assertEquals(0, notifications.size())

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AlarmReceiver().onReceive(app, fired)
        val notification = notifications.getNotification(0)
        assertEquals(MEMORY_REMIND_CHANNEL, notification.channelId)
        // Posting creates the channel with its localized name.
        assertEquals(app.getString(R.string.memory_remind_channel_name), notificationManager.getNotificationChannel(MEMORY_REMIND_CHANNEL).name)
        assertEquals("Trip", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(weekly.getPushContent(app), notification.extras.getString(Notification.EXTRA_TEXT))
        val tap = shadowOf(notification.contentIntent)
        // Tapping the notification starts an activity, MainActivity, not a broadcast.
        assertTrue(tap.isActivity)
        assertEquals(MainActivity::class.java.name, tap.savedIntent.component?.className)
    }

    @Test
    fun settingsPagesAndExactAlarmPermission() {
        NotificationUtil.openNotificationSettings(app)
        // Each settings call starts an activity; the shadow gives them back in order.
        val notificationSettings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notificationSettings.action)
        assertEquals(app.packageName, notificationSettings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        NotificationUtil.openSettings(app)
        val details = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        // The app details page is addressed by a package: uri.
        assertEquals("package:${app.packageName}", details.dataString)

        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Exact alarms allowed means no permission is needed.
        assertFalse(AlarmUtil.checkNeedPermission(app))
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        assertTrue(AlarmUtil.checkNeedPermission(app))
        // When exact alarms are not allowed, the check also opens the system request page.
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", shadowOf(app).nextStartedActivity.action)
    }
}
