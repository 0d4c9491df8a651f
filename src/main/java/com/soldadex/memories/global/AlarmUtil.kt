/*
 * Schedules, replaces and cancels reminder alarms for a MemoryRecord through AlarmManager, each
 * delivered as a broadcast to AlarmReceiver. handleAlarm is the entry point. A record with a
 * positive remindType has its old alarms cancelled and gets one alarm per future remind date,
 * while other records only have their alarms cancelled. Each alarm is keyed by a request code, and
 * cancelling rebuilds a matching PendingIntent with that code.
 */
package com.soldadex.memories.global

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log

import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.getAlarmRequestCodes
import com.soldadex.memories.database.memory.getPushContent
import com.soldadex.memories.database.memory.getRemindDates

object AlarmUtil {
    fun handleAlarm(context: Context, memoryRecord: MemoryRecord) {
        if (memoryRecord.remindType > 0) {
            setAlarm(context, memoryRecord)
        } else {
            deleteAlarm(context, memoryRecord)
        }
    }

    fun deleteAlarm(context: Context, memoryRecord: MemoryRecord) =
        cancelAllAlarm(context, memoryRecord)

    /**
     * Cancels by id alone when no record is at hand, sweeping request codes from recordId*100
     * through recordId*100+10 inclusive. For recordId 7 that is 700 to 710, eleven codes.
     */
    fun deleteAlarmByRecordId(context: Context, recordId: Int) {
        val startRequestCode = recordId * 100
        val requestCodeList = (startRequestCode..(startRequestCode + 10)).toList()
        for (requestCode in requestCodeList) {
            cancelAlarm(context, requestCode)
        }
    }

    private fun setAlarm(context: Context, memoryRecord: MemoryRecord) {
        // Clearing the alarms under this record's request codes first keeps them from surviving
        // alongside the new schedule.
        cancelAllAlarm(context, memoryRecord)
        val pushList = memoryRecord.getRemindDates()
        if (pushList.size > 0) {
            val now = System.currentTimeMillis()
            for (remind in pushList) {
                // Each entry pairs a trigger time in epoch milliseconds with its request code, and
                // past times are skipped.
                val timestamp = remind.first
                val requestCode = remind.second
                if (timestamp > now) {
                    addAlarm(
                        context,
                        memoryRecord.title,
                        memoryRecord.getPushContent(context),
                        timestamp,
                        requestCode,
                    )
                }
            }
        }
    }

    /**
     * Returns true only on Android 12 and later when exact alarms are not allowed, after sending
     * the user to the system screen to grant them. Otherwise it returns false.
     */
    fun checkNeedPermission(context: Context): Boolean {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!alarmManager.canScheduleExactAlarms()) {
                requestExactAlarmPermission(context)
                return true
            } else {
                Log.d("AlarmUtil", "canScheduleExactAlarms")
            }
        }
        return false
    }

    private fun addAlarm(context: Context, title: String, content: String, ts: Long, requestCode: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The time is checked again against the current clock, so a reminder that passed in the
        // meantime is not set.
        if (ts > System.currentTimeMillis()) {
            val intent = Intent(context, AlarmReceiver::class.java)
            intent.putExtra("memoryTitle", title)
            intent.putExtra("memoryContent", content)
            val pendingIntent =
                PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or
                            PendingIntent.FLAG_IMMUTABLE,
                )
            // RTC_WAKEUP fires at a wall-clock time and wakes the device if it is asleep.
            alarmManager.set(AlarmManager.RTC_WAKEUP, ts, pendingIntent)
            Log.d("AlarmUtil", "setAlarm requestCode:$requestCode time:$ts (${ts.timestampToDateText()})")
        } else {
            Log.d("AlarmUtil", "did not setAlarm requestCode:$requestCode time:$ts")
        }
    }

    private fun cancelAllAlarm(context: Context, memoryRecord: MemoryRecord) {
        val requestCodeList = memoryRecord.getAlarmRequestCodes()

        for (requestCode in requestCodeList) {
            cancelAlarm(context, requestCode)
        }
    }

    private fun cancelAlarm(context: Context, requestCode: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, AlarmReceiver::class.java)
        // PendingIntent matching ignores extras, so a broadcast to AlarmReceiver with the same
        // request code finds the one that addAlarm created and cancels it.
        alarmManager.cancel(
            PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or
                        PendingIntent.FLAG_IMMUTABLE,
            ),
        )
    }

    private fun requestExactAlarmPermission(context: Context) {
        val intent = Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM")
        intent.data = Uri.fromParts("package", context.packageName, null)
        // NEW_TASK is required to start an activity from a context that may not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        Log.d("AlarmUtil", "requestExactAlarmPermission")
    }
}
