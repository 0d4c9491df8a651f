/*
 * Holds stateless helpers for locale checks, screen and widget sizes, widget refresh, mail and
 * share intents, the version name and the device maker. Methods without a context parameter read
 * the one from ContextProvider, so they need the application running or a preview context set.
 */
package com.soldadex.memories.global

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Size
import android.widget.Toast
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.soldadex.memories.R
import com.soldadex.memories.desktop.MiuiWidgetProvider
import com.soldadex.memories.desktop.MyAppWidgetProvider
import com.soldadex.memories.desktop.MyAppWidgetProviderMedium
import java.util.Locale

object AppUtil {

    /** Chinese, Japanese or Korean: dates read year-month-day and counts need no plural. */
    fun isCJKLanguage(context: Context = ContextProvider.context): Boolean {
        // Only the first of the configuration's locales counts.
        val language = context.resources.configuration.locales[0].language
        return language in setOf("zh", "ja", "ko")
    }

    /** The date pattern of the user's language, e.g. "yyyy-MM-dd" or "dd/MM/yyyy". */
    fun getDateFormatPattern(context: Context): String =
        if (isCJKLanguage(context)) "yyyy-MM-dd" else "dd/MM/yyyy"

    fun getScreenSizeInDp(context: Context): DpSize {
        val metrics = context.resources.displayMetrics
        // Dividing pixels by density gives dp: 1080 px at density 3.0 is 360dp.
        return DpSize((metrics.widthPixels / metrics.density).dp, (metrics.heightPixels / metrics.density).dp)
    }

    fun getScreenSizeInPx(): Size {
        val metrics = ContextProvider.context.resources.displayMetrics
        return Size(metrics.widthPixels, metrics.heightPixels)
    }

    /** A 2x2 widget's side: just under half the screen's width, in dp. */
    fun getWidgetWidthInDp(context: Context): Int =
        (getScreenSizeInDp(context).width.value * 0.45f).toInt()

    /** Asks every home-screen widget of the app's providers to redraw. */
    fun reloadAllWidgets(context: Context) {
        val manager = AppWidgetManager.getInstance(context)
        for (provider in listOf(MyAppWidgetProvider::class.java, MyAppWidgetProviderMedium::class.java, MiuiWidgetProvider::class.java)) {
            val ids = manager.getAppWidgetIds(ComponentName(context, provider))
            // Providers with no placed widgets get no broadcast.
            if (ids.isEmpty()) continue
            // Sends an explicit intent to the provider class with the widget ids and the standard
            // update action, so the provider handles it as a regular widget update.
            context.sendBroadcast(Intent(context, provider).apply {
                action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            })
        }
    }

    fun sendEmail(context: Context, to: String, subject: String, body: String) {
        // The mailto: scheme limits matches to email apps; the address goes in EXTRA_EMAIL as an
        // array.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
            // NEW_TASK lets this start from a non-activity context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Checked first so that, with no mail app, the user gets a toast instead of an exception.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, R.string.no_mail_app, Toast.LENGTH_SHORT).show()
        }
    }

    fun shareApp(context: Context) {
        // The shared text is the app name followed by the store page for this package name.
        val text = "${context.getString(R.string.app_name)} https://play.google.com/store/apps/details?id=${context.packageName}"
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * versionName can be null, which becomes an empty string.
     */
    fun getAppVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun isMainlandChinaUser(): Boolean {
        val locale = ContextProvider.context.resources.configuration.locales[0]
        // Both parts must match: zh with any country other than CN returns false.
        return locale.language == "zh" && locale.country == "CN"
    }

    /** Phone makers whose systems stop background apps unless the user allows auto-start. */
    fun isChineseBrand(): Boolean =
        Build.MANUFACTURER.lowercase(Locale.ROOT) in setOf("xiaomi", "redmi", "huawei", "honor", "oppo", "vivo", "oneplus", "realme", "meizu")

    fun isMIUI(): Boolean = Build.MANUFACTURER.lowercase(Locale.ROOT) in setOf("xiaomi", "redmi")
}
