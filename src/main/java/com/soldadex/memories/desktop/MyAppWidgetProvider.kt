/*
 * Renders home-screen widgets that each show one memory record, and keeps the widget table in step
 * with the launcher. Update and resize callbacks go through updateAppWidget, which reads the
 * widget record and its memory on an IO coroutine. It then switches to the main thread and builds
 * RemoteViews with configViewWithRecord, or with showPlaceholder when either row is missing. Both
 * builders size widget_box from the widget's options and push the finished views to
 * AppWidgetManager. onReceive also rebroadcasts update requests under a local action, and
 * onDeleted removes the records of widgets taken off the screen.
 */
package com.soldadex.memories.desktop

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.widget.RemoteViews

import com.soldadex.memories.R
import com.soldadex.memories.database.AppDatabase
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.dayCount
import com.soldadex.memories.database.memory.dayUnit
import com.soldadex.memories.database.memory.nextTargetDate
import com.soldadex.memories.database.widget.WidgetRecord
import com.soldadex.memories.database.widget.allWidgetStyleList
import com.soldadex.memories.database.widget.widgetStyleMap
import com.soldadex.memories.global.AppUtil
import com.soldadex.memories.global.dateText
import com.soldadex.memories.global.ddMMText
import com.soldadex.memories.home.views.MemoryBGType
import com.soldadex.memories.memory.detail.MemoryDetailActivity

import kotlin.math.abs
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Declared open so that subclasses such as MyAppWidgetProviderMedium inherit every callback
 * unchanged.
 */
open class MyAppWidgetProvider : AppWidgetProvider() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // super.onReceive dispatches to onUpdate, onAppWidgetOptionsChanged or onDeleted first,
        // but those only launch coroutines, so rendering may still be pending when the code below
        // runs.
        super.onReceive(context, intent)
        Log.w("MyAppWidgetProvider", "onReceive ${intent}")

        val extras: Bundle? = intent?.extras
        if (extras != null) {
            for (key in extras.keySet()) {
                Log.d("IntentExtras", "Key: $key, Value: ${extras.get(key)}")
            }
        } else {
            Log.d("IntentExtras", "No extras found in the Intent")
        }
        // Only update broadcasts are forwarded: the ids array is copied into a new intent with the
        // plain local action string, and nothing is sent when context is null.
        if (intent?.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE) {
            val appWidgetIds = intent?.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
            Log.d("AppWidgetUpdateReceiver", "Received update for Widget ID: $appWidgetIds")
            val localIntent = Intent("ACTION_APPWIDGET_UPDATE_LOCAL").apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
            }
            context?.sendBroadcast(localIntent)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Log.d("com.soldadex.memories.desktop.MyAppWidgetProvider", "update ids: ${appWidgetIds}")
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            // Each id launches its own coroutine, so widgets render independently and in no fixed
            // order.
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * A widget with no record, or whose record points at a memory that no longer exists, gets the
     * placeholder that opens the editor.
     */
    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val widgetRecord = AppDatabase.getDatabase(context).widgetRecordDao().getWidgetRecordBySystemWidgetId(appWidgetId)
            val memoryRecord = widgetRecord?.let { AppDatabase.getDatabase(context).memoryRecordDao().getMemoryRecordById(it.memoryId) }
            withContext(Dispatchers.Main) {
                if (widgetRecord != null && memoryRecord != null) {
                    configViewWithRecord(appWidgetId, context, appWidgetManager, widgetRecord, memoryRecord)
                }else{
                    showPlaceholder(appWidgetId, context, appWidgetManager)
                }
            }
        }
    }

    override fun onAppWidgetOptionsChanged(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int, newOptions: Bundle?) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // 小部件尺寸发生变化时会调用这个方法
        if(context == null || appWidgetManager == null){
            return
        }
        // A resize re-runs the full lookup and render, because both the box sizing and the
        // background choice depend on the new options.
        updateAppWidget(context, appWidgetManager, appWidgetId)
    }

    /**
     * Tapping the placeholder opens WidgetEditActivity with this widget id under the extra key
     * "widgetId".
     */
    fun showPlaceholder(appWidgetId: Int, context: Context, appWidgetManager: AppWidgetManager) {
        val views = RemoteViews(context.packageName, R.layout.widget_placeholder_layout)

        // 设置点击事件，跳转到配置页面
        val configIntent = Intent(context, WidgetEditActivity::class.java).apply {
            putExtra("widgetId", appWidgetId)
        }
        // The offset keeps this request code apart from the plain widget id that
        // configViewWithRecord uses for the same widget.
        val pendingIntent = PendingIntent.getActivity(
            context,
            appWidgetId + 10000,  // 确保唯一性
            configIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(R.id.widget_container, pendingIntent)
        // 获取小部件的尺寸
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        if (options != null) {
            val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
            // MAX_HEIGHT, the same height configViewWithRecord sizes against.
            val maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)

            // 根据小部件尺寸确定使用大窗口还是小窗口
            val newSize = min(minWidth, maxHeight)
            Log.d(
                "MyAppWidgetProvider",
                "minWidth: $minWidth, maxHeight: $maxHeight"
            )
            // setViewLayoutWidth and setViewLayoutHeight exist only from API 31, so older devices
            // keep the layout's own size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // There are three shapes. A wide box (width at least 1.2 × height) fixes only the
                // height, at width × 153/325: 325×200 gives 153dp. A slightly wide box such as
                // 220×200 keeps width 220 and height 200. Anything else becomes a square of
                // newSize: 150×200 gives 150×150.
                if (minWidth > maxHeight) {
                    if(minWidth >= maxHeight * 1.2) {
                        views.setViewLayoutHeight(
                            R.id.widget_box,
                            (minWidth * 153.0 / 325.0).toFloat(),
                            TypedValue.COMPLEX_UNIT_DIP
                        )
                    }else{
                        views.setViewLayoutWidth(R.id.widget_box, minWidth.toFloat(), TypedValue.COMPLEX_UNIT_DIP)
                        views.setViewLayoutHeight(R.id.widget_box, maxHeight.toFloat(), TypedValue.COMPLEX_UNIT_DIP)
                    }
                } else {
                    views.setViewLayoutWidth(R.id.widget_box, newSize.toFloat(), TypedValue.COMPLEX_UNIT_DIP)
                    views.setViewLayoutHeight(R.id.widget_box, newSize.toFloat(), TypedValue.COMPLEX_UNIT_DIP)
                }
            }
        }

        // The pushed views replace whatever this widget showed before.
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    // 配置视图的方法
    private fun configViewWithRecord(appWidgetId: Int, context: Context, appWidgetManager: AppWidgetManager, widgetRecord: WidgetRecord, memoryRecord: MemoryRecord, newSize: Int? = null) {
        val style = widgetRecord.style
        // An unknown style number falls back to the first listed style, but the background branch
        // below still tests the raw style value.
        val widgetStyle = widgetStyleMap[style] ?: allWidgetStyleList.first()
        val layoutFile = widgetStyle.remoteLayoutId
        val views = RemoteViews(context.packageName, layoutFile)
        // recordId tells the detail screen which memory to open.
        val intent = Intent(context, MemoryDetailActivity::class.java).apply {
            putExtra("recordId",memoryRecord.id )
            action = "com.soldadex.memories.WIDGET_CLICK_$appWidgetId"
        }
        // is相同PeningIntent会被覆盖，强制刷新，需要要设置intent的action明显不同，就不会被覆盖
        val pendingIntent = PendingIntent.getActivity(
            context,
            appWidgetId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(R.id.widget_container, pendingIntent)
        // Each text piece is drawn into a bitmap by MemoryWidgetUtil with the style's font
        // resource, size and color, then placed in an ImageView.
        val titleBitmap = MemoryWidgetUtil.renderTextAsBitmap(context, memoryRecord.title, widgetStyle.titleSize, widgetStyle.textColor, widgetStyle.fontResId)
        views.setImageViewBitmap(R.id.widget_title_image, titleBitmap)
        // The sign is dropped, so 5 days before and 5 days after both show 5. A count of 0 shows
        // the localized today string and sets no day-unit image.
        var dayCount = abs(memoryRecord.dayCount()).toString()
        if(dayCount == "0"){
            dayCount = context.getString(R.string.today)
        }else {
            val dayUnitBitmap =  MemoryWidgetUtil.renderTextAsBitmap(context, memoryRecord.dayUnit(context), widgetStyle.dayUnitSize, widgetStyle.textColor, widgetStyle.fontResId)
            views.setImageViewBitmap(R.id.widget_day_unit_image, dayUnitBitmap)
        }

        val dayCountBitmap =  MemoryWidgetUtil.renderTextAsBitmap(context, dayCount, widgetStyle.dayCountSize, widgetStyle.textColor, widgetStyle.fontResId)
        views.setImageViewBitmap(R.id.widget_day_count_image, dayCountBitmap)
        // 设置目标日期
        val targetDate = if(widgetStyle.showDDMM) memoryRecord.nextTargetDate().ddMMText() else memoryRecord.nextTargetDate()
            .dateText(AppUtil.getDateFormatPattern(context))
        // ddMMLineSpace is passed only for the target date text.
        val targetDateBitmap = MemoryWidgetUtil.renderTextAsBitmap(context, targetDate, widgetStyle.targetDateSize, widgetStyle.textColor, widgetStyle.fontResId, widgetStyle.ddMMLineSpace)
        views.setImageViewBitmap(R.id.widget_target_date_image, targetDateBitmap)
        // 边框
        if(widgetStyle.frameImage != null){
            // The frame drawable is looked up by name at run time, and getIdentifier returns 0
            // when no drawable has that name.
            val frameImageId = context.resources.getIdentifier(widgetStyle.frameImage, "drawable", context.packageName)
            views.setImageViewResource(R.id.widget_frame_image, frameImageId)
        }
        // 获取小部件的尺寸
        var options = appWidgetManager.getAppWidgetOptions(appWidgetId)

        var isMediumSize = false
        if (options != null) {
            val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
            val minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
            val maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
            val maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
            // 根据小部件尺寸确定使用大窗口还是小窗口
            val newSize = min(minWidth, maxHeight)
            Log.d(
                "MyAppWidgetProvider",
                "minWidth: $minWidth, minHeight: $minHeight, maxWidth: $maxWidth, maxHeight: $maxHeight"
            )
            // This is computed outside the API check, so even below API 31 a wide widget picks the
            // medium background. For example, 325×200 qualifies because 325 ≥ 240.
            isMediumSize = minWidth >= maxHeight * 1.2
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // These are the same three sizing shapes as in showPlaceholder.
                if (minWidth > maxHeight) {
                    if(minWidth >= maxHeight * 1.2) {
                        views.setViewLayoutHeight(
                            R.id.widget_box,
                            (minWidth * 153.0 / 325.0).toFloat(),
                            TypedValue.COMPLEX_UNIT_DIP
                        )
                    }else{
                        views.setViewLayoutWidth(R.id.widget_box, minWidth.toFloat(), TypedValue.COMPLEX_UNIT_DIP)
                        views.setViewLayoutHeight(R.id.widget_box, maxHeight.toFloat(), TypedValue.COMPLEX_UNIT_DIP)
                    }
                } else {
                    views.setViewLayoutWidth(R.id.widget_box, newSize.toFloat(), TypedValue.COMPLEX_UNIT_DIP)
                    views.setViewLayoutHeight(R.id.widget_box, newSize.toFloat(), TypedValue.COMPLEX_UNIT_DIP)
                }
            }
        }
        // 设置背景图片
        if(style == 0){
            if(memoryRecord.bgType == MemoryBGType.Custom.value){
                val thumbnailPath = memoryRecord.bgImageThumbnailPath
                if (thumbnailPath != null) {
                    // decodeFile returns null for a missing or unreadable file, and then the
                    // background keeps the layout's default.
                    val bitmap = BitmapFactory.decodeFile(thumbnailPath)
                    if(bitmap != null){
                        views.setImageViewBitmap(R.id.widget_background, bitmap)
                    }
                }
            }else{
                val resName = memoryRecord.bgImageName
                if (resName != null) {
                    val resId = context.resources.getIdentifier(resName, "drawable", context.packageName)
                    views.setImageViewResource(R.id.widget_background, resId)
                }
            }
        }else{
            // Wide widgets use the style's mBGName, all others its sBGName.
            val resName = if(isMediumSize ) widgetStyle.mBGName else widgetStyle.sBGName
            val resId = context.resources.getIdentifier(resName, "drawable", context.packageName)
            views.setImageViewResource(R.id.widget_background, resId)
        }
        // 更新小部件
        appWidgetManager.updateAppWidget(appWidgetId, views)

        Log.d("MyWidgetProvider", "configView widgetId: ${appWidgetId}, recordId:${widgetRecord.id}")
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        // Deletion runs on IO. A null context or ids array ends the coroutine without touching the
        // database; otherwise each removed id deletes the record bound to that system widget id.
        CoroutineScope(Dispatchers.IO).launch {
            val appContext = context ?: return@launch
            val ids = appWidgetIds ?: return@launch
            val widgetRecordDao = AppDatabase.getDatabase(appContext).widgetRecordDao()
            for (id in ids) {
                widgetRecordDao.deleteWidgetRecordBySystemWidgetId(id)
            }
        }
    }
}
