/*
 * Defines a fixed catalogue of widget appearance presets and two lookups built over it. Each
 * WidgetStyle pairs two layout resources and two background names with text sizes, a font, an ARGB
 * text color, and optional frame and day/month settings. allWidgetStyleList holds every preset,
 * widgetStyleMap indexes that same list by id, and rewardStyleSet marks a subset of ids. All three
 * are top-level vals created once, when the file's class is first used. The map is derived from
 * the list, but the set repeats ids by hand. So a new preset needs a list entry and, when it
 * belongs in the subset, a matching id in the set.
 */
package com.soldadex.memories.database.widget

import com.soldadex.memories.R

/**
 * One preset. Only id, the two layout ids and the two background names are required; every other
 * field falls back to the default given here. textColor is a Long because the Kotlin literal
 * 0xFFFFFFFF exceeds Int.MAX_VALUE, so code that needs an Int color must convert it; for example,
 * toInt() turns opaque white into -1. frameImage and ddMMLineSpace stay null unless a preset sets
 * them. In this file, showDDMM is true only for ids 1028 and 1031, which also set ddMMLineSpace to
 * -16f and targetDateSize to 45f. Because this is a data class, two presets with equal fields
 * compare equal.
 */
data class WidgetStyle(
    val id: Int,
    val layoutId: Int,
    val remoteLayoutId: Int,
    val sBGName: String,
    val mBGName: String,
    val titleSize: Float = 16f,
    val dayCountSize: Float = 50f,
    val dayUnitSize: Float = 12f,
    val targetDateSize: Float = 12f,
    val fontResId: Int = R.font.dosis_bold,
    val textColor: Long = 0xFFFFFFFF,
    val frameImage: String? = null,
    val showDDMM: Boolean = false,
    val ddMMLineSpace: Float? = null
)

// Style ids other than the default style (id 0) are offsets from this base.
private val styleIdBase = 1000

/**
 * Holds 36 presets: the default with id 0, whose two background names are both memory_bg_01, and
 * ids 1000 to 1035 apart from 1019. Entries are not sorted by id, so anything that walks the list
 * sees them in this written order, and finding a preset by id goes through widgetStyleMap. Every
 * preset with an id from 1024 to 1035 sets a frameImage, and no lower id does. Background names
 * follow s_NN and m_NN with the offset zero-padded; for example, id 1005 uses s_05 and m_05. Many
 * entries restate default values, such as titleSize 16f.
 */
val allWidgetStyleList = listOf(
    WidgetStyle(
        id = 0,
        layoutId = R.layout.widget_layout_default,
        remoteLayoutId = R.layout.widget_remote_layout_default,
        sBGName = "memory_bg_01",
        mBGName = "memory_bg_01",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 50f,
        textColor = 0XFFFFFFFF
    ),
    WidgetStyle(
        id = styleIdBase,
        layoutId = R.layout.widget_layout_0,
        remoteLayoutId = R.layout.widget_remote_layout_0,
        sBGName = "s_00",
        mBGName = "m_00",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 60f,
        textColor = 0XFF8B6560
    ),
    WidgetStyle(
        id = styleIdBase + 24,
        layoutId = R.layout.widget_layout_24,
        remoteLayoutId = R.layout.widget_remote_layout_24,
        sBGName = "s_24",
        mBGName = "m_24",
        fontResId = R.font.go_digital,
        titleSize = 16f,
        dayCountSize = 12f,
        textColor = 0XFFCB9B45,
        frameImage = "frame_24"
    ),
    WidgetStyle(
        id = styleIdBase + 1,
        layoutId = R.layout.widget_layout_1,
        remoteLayoutId = R.layout.widget_remote_layout_1,
        sBGName = "s_01",
        mBGName = "m_01",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 50f,
        textColor = 0XFFFFFFFF
    ),
    WidgetStyle(
        id = styleIdBase + 2,
        layoutId = R.layout.widget_layout_2,
        remoteLayoutId = R.layout.widget_remote_layout_2,
        sBGName = "s_02",
        mBGName = "m_02",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 50f,
        textColor = 0XFF000000
    ),
    WidgetStyle(
        id = styleIdBase + 25,
        layoutId = R.layout.widget_layout_25,
        remoteLayoutId = R.layout.widget_remote_layout_25,
        sBGName = "s_25",
        mBGName = "m_25",
        fontResId = R.font.dosis_bold,
        titleSize = 12f,
        dayCountSize = 40f,
        textColor = 0XFFFFFFFF,
        frameImage = "frame_25"
    ),
    WidgetStyle(
        id = styleIdBase + 15,
        layoutId = R.layout.widget_layout_15,
        remoteLayoutId = R.layout.widget_remote_layout_15,
        sBGName = "s_15",
        mBGName = "m_15",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 55f,
        textColor = 0XFF020003
    ),
    WidgetStyle(
        id = styleIdBase + 26,
        layoutId = R.layout.widget_layout_26,
        remoteLayoutId = R.layout.widget_remote_layout_26,
        sBGName = "s_26",
        mBGName = "m_26",
        fontResId = R.font.abrilfatface_regular,
        titleSize = 12f,
        dayCountSize = 40f,
        textColor = 0XFFFFFFFF,
        frameImage = "frame_26"
    ),
    WidgetStyle(
        id = styleIdBase + 4,
        layoutId = R.layout.widget_layout_4,
        remoteLayoutId = R.layout.widget_remote_layout_4,
        sBGName = "s_04",
        mBGName = "m_04",
        fontResId = R.font.itc_avant_garde_std_demi,
        titleSize = 16f,
        dayCountSize = 60f,
        textColor = 0XFFFFFFFF
    ),
    WidgetStyle(
        id = styleIdBase + 28,
        layoutId = R.layout.widget_layout_28,
        remoteLayoutId = R.layout.widget_remote_layout_28,
        sBGName = "s_28",
        mBGName = "m_28",
        fontResId = R.font.abrilfatface_regular,
        titleSize = 12f,
        dayCountSize = 12f,
        textColor = 0xff333333,
        ddMMLineSpace = -16f,
        showDDMM = true,
        targetDateSize = 45f,
        frameImage = "frame_28"
    ),
    WidgetStyle(
        id = styleIdBase + 3,
        layoutId = R.layout.widget_layout_3,
        remoteLayoutId = R.layout.widget_remote_layout_3,
        sBGName = "s_03",
        mBGName = "m_03",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 50f,
        textColor = 0XFF000000
    ),
    WidgetStyle(
        id = styleIdBase + 27,
        layoutId = R.layout.widget_layout_27,
        remoteLayoutId = R.layout.widget_remote_layout_27,
        sBGName = "s_27",
        mBGName = "m_27",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 16f,
        textColor = 0XFFFFFFFF,
        frameImage = "frame_27"
    ),
    WidgetStyle(
        id = styleIdBase + 5,
        layoutId = R.layout.widget_layout_5,
        remoteLayoutId = R.layout.widget_remote_layout_5,
        sBGName = "s_05",
        mBGName = "m_05",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 55f,
        textColor = 0XFF7B422F
    ),
    WidgetStyle(
        id = styleIdBase + 29,
        layoutId = R.layout.widget_layout_29,
        remoteLayoutId = R.layout.widget_remote_layout_29,
        sBGName = "s_29",
        mBGName = "m_29",
        fontResId = R.font.go_digital,
        titleSize = 16f,
        dayCountSize = 12f,
        textColor = 0XFFCB9B45,
        frameImage = "frame_29"
    ),
    WidgetStyle(
        id = styleIdBase + 6,
        layoutId = R.layout.widget_layout_6,
        remoteLayoutId = R.layout.widget_remote_layout_6,
        sBGName = "s_06",
        mBGName = "m_06",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 50f,
        textColor = 0XFFFFFFFF
    ),
    WidgetStyle(
        id = styleIdBase + 30,
        layoutId = R.layout.widget_layout_30,
        remoteLayoutId = R.layout.widget_remote_layout_30,
        sBGName = "s_30",
        mBGName = "m_30",
        fontResId = R.font.go_digital,
        titleSize = 16f,
        dayCountSize = 11f,
        targetDateSize = 11f,
        textColor = 0XFFCB9B45,
        frameImage = "frame_30"
    ),
    WidgetStyle(
        id = styleIdBase + 7,
        layoutId = R.layout.widget_layout_7,
        remoteLayoutId = R.layout.widget_remote_layout_7,
        sBGName = "s_07",
        mBGName = "m_07",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 55f,
        textColor = 0XFF000000
    ),
    WidgetStyle(
        id = styleIdBase + 31,
        layoutId = R.layout.widget_layout_31,
        remoteLayoutId = R.layout.widget_remote_layout_31,
        sBGName = "s_31",
        mBGName = "m_31",
        fontResId = R.font.dosis_bold,
        titleSize = 11f,
        dayCountSize = 11f,
        ddMMLineSpace = -16f,
        showDDMM = true,
        targetDateSize = 45f,
        textColor = 0xff333333,
        frameImage = "frame_31"
    ),
    WidgetStyle(
        id = styleIdBase + 8,
        layoutId = R.layout.widget_layout_8,
        remoteLayoutId = R.layout.widget_remote_layout_8,
        sBGName = "s_08",
        mBGName = "m_08",
        fontResId = R.font.impact,
        titleSize = 16f,
        dayCountSize = 52f,
        textColor = 0XFFFFFFFF
    ),
    WidgetStyle(
        id = styleIdBase + 32,
        layoutId = R.layout.widget_layout_32,
        remoteLayoutId = R.layout.widget_remote_layout_32,
        sBGName = "s_32",
        mBGName = "m_32",
        fontResId = R.font.go_digital,
        titleSize = 16f,
        dayCountSize = 18f,
        targetDateSize = 11f,
        textColor = 0XFFFFFFFF,
        frameImage = "frame_32"
    ),
    WidgetStyle(
        id = styleIdBase + 33,
        layoutId = R.layout.widget_layout_33,
        remoteLayoutId = R.layout.widget_remote_layout_33,
        sBGName = "s_33",
        mBGName = "m_33",
        titleSize = 16f,
        dayCountSize = 28f,
        targetDateSize = 14f,
        fontResId = R.font.abrilfatface_regular,
        textColor = 0xffffffff,
        frameImage = "frame_33"
    ),
    WidgetStyle(
        id = styleIdBase + 9,
        layoutId = R.layout.widget_layout_9,
        remoteLayoutId = R.layout.widget_remote_layout_9,
        sBGName = "s_09",
        mBGName = "m_09",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 55f,
        textColor = 0XFF2E3231
    ),
    WidgetStyle(
        id = styleIdBase + 34,
        layoutId = R.layout.widget_layout_34,
        remoteLayoutId = R.layout.widget_remote_layout_34,
        sBGName = "s_34",
        mBGName = "m_34",
        titleSize = 16f,
        dayCountSize = 14f,
        targetDateSize = 14f,
        fontResId = R.font.abrilfatface_regular,
        textColor = 0XFFC4A1EF,
        frameImage = "frame_34"
    ),
    WidgetStyle(
        id = styleIdBase + 10,
        layoutId = R.layout.widget_layout_10,
        remoteLayoutId = R.layout.widget_remote_layout_10,
        sBGName = "s_10",
        mBGName = "m_10",
        fontResId = R.font.go_digital,
        titleSize = 16f,
        dayCountSize = 52f,
        textColor = 0XFFFFFFFF
    ),
    WidgetStyle(
        id = styleIdBase + 35,
        layoutId = R.layout.widget_layout_35,
        remoteLayoutId = R.layout.widget_remote_layout_35,
        sBGName = "s_35",
        mBGName = "m_35",
        fontResId = R.font.abrilfatface_regular,
        titleSize = 16f,
        dayCountSize = 16f,
        textColor = 0XFFFFFFFF,
        frameImage = "frame_35"
    ),
    WidgetStyle(
        id = styleIdBase + 11,
        layoutId = R.layout.widget_layout_11,
        remoteLayoutId = R.layout.widget_remote_layout_11,
        sBGName = "s_11",
        mBGName = "m_11",
        fontResId = R.font.abrilfatface_regular,
        titleSize = 16f,
        dayCountSize = 55f,
        textColor = 0XFF937571
    ),
    WidgetStyle(
        id = styleIdBase + 12,
        layoutId = R.layout.widget_layout_12,
        remoteLayoutId = R.layout.widget_remote_layout_12,
        sBGName = "s_12",
        mBGName = "m_12",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 55f,
        textColor = 0XFFFFFFFF
    ),
    WidgetStyle(
        id = styleIdBase + 13,
        layoutId = R.layout.widget_layout_13,
        remoteLayoutId = R.layout.widget_remote_layout_13,
        sBGName = "s_13",
        mBGName = "m_13",
        fontResId = R.font.impact,
        titleSize = 16f,
        dayCountSize = 55f,
        textColor = 0XFF43413A
    ),
    WidgetStyle(
        id = styleIdBase + 14,
        layoutId = R.layout.widget_layout_14,
        remoteLayoutId = R.layout.widget_remote_layout_14,
        sBGName = "s_14",
        mBGName = "m_14",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 55f,
        textColor = 0XFF020003
    ),
    WidgetStyle(
        id = styleIdBase + 16,
        layoutId = R.layout.widget_layout_16,
        remoteLayoutId = R.layout.widget_remote_layout_16,
        sBGName = "s_16",
        mBGName = "m_16",
        fontResId = R.font.impact,
        titleSize = 16f,
        dayCountSize = 55f,
        textColor = 0XFFFFFFFF
    ),
    WidgetStyle(
        id = styleIdBase + 17,
        layoutId = R.layout.widget_layout_17,
        remoteLayoutId = R.layout.widget_remote_layout_17,
        sBGName = "s_17",
        mBGName = "m_17",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 55f,
        textColor = 0XFF7B422F
    ),
    WidgetStyle(
        id = styleIdBase + 18,
        layoutId = R.layout.widget_layout_18,
        remoteLayoutId = R.layout.widget_remote_layout_18,
        sBGName = "s_18",
        mBGName = "m_18",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 55f,
        textColor = 0XFF020003
    ),
    WidgetStyle(
        id = styleIdBase + 20,
        layoutId = R.layout.widget_layout_20,
        remoteLayoutId = R.layout.widget_remote_layout_20,
        sBGName = "s_20",
        mBGName = "m_20",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 55f,
        textColor = 0XFF2E3231
    ),
    WidgetStyle(
        id = styleIdBase + 21,
        layoutId = R.layout.widget_layout_21,
        remoteLayoutId = R.layout.widget_remote_layout_21,
        sBGName = "s_21",
        mBGName = "m_21",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 55f,
        textColor = 0XFF2E3231
    ),
    WidgetStyle(
        id = styleIdBase + 22,
        layoutId = R.layout.widget_layout_22,
        remoteLayoutId = R.layout.widget_remote_layout_22,
        sBGName = "s_22",
        mBGName = "m_22",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 50f,
        textColor = 0XFFFFFFFF
    ),
    WidgetStyle(
        id = styleIdBase + 23,
        layoutId = R.layout.widget_layout_23,
        remoteLayoutId = R.layout.widget_remote_layout_23,
        sBGName = "s_23",
        mBGName = "m_23",
        fontResId = R.font.dosis_bold,
        titleSize = 16f,
        dayCountSize = 55f,
        textColor = 0XFF333333
    ),
)

/**
 * Indexes allWidgetStyleList by id. associateBy keeps the last element for a repeated key, so a
 * duplicate id in the list would silently hide the earlier preset. Since every id above is
 * distinct, the map holds all 36 presets. Looking up an id that has no preset, such as 1019 or
 * 999, returns null through the map's get, so callers receive null for those ids.
 */
val widgetStyleMap =allWidgetStyleList.associateBy { it.id }

/**
 * Sets apart 14 ids: every offset from 24 to 35, plus offsets 15 and 3, that is, 1015 and 1003. It
 * stores plain Int ids rather than WidgetStyle objects, so membership is tested with a preset's
 * id; for example, contains(1028) is true and contains(1004) is false. Each id here has an entry
 * in widgetStyleMap. The ids are written out from styleIdBase rather than derived from frameImage.
 * That is why the frame-less presets 1003 and 1015 belong to the set while the other frame-less
 * presets do not.
 */
val rewardStyleSet = setOf(
    styleIdBase + 35,
    styleIdBase + 34,
    styleIdBase + 33,
    styleIdBase + 32,
    styleIdBase + 31,
    styleIdBase + 30,
    styleIdBase + 29,
    styleIdBase + 28,
    styleIdBase + 27,
    styleIdBase + 26,
    styleIdBase + 25,
    styleIdBase + 24,
    styleIdBase + 15,
    styleIdBase + 3,
)
