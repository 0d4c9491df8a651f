/*
 * Holds one diary entry: its text, timestamps, optional image JSON, and integer codes for feeling,
 * tag, theme and font settings, plus a link to a memory. It implements Parcelable so a record can
 * be written to and rebuilt from an Android Parcel.
 */
package com.soldadex.memories.database.diary

import android.os.Parcel
import android.os.Parcelable

/**
 * The defaults are evaluated on each construction, so a new record's createTime and updateTime are
 * both the current millis, and id is 0.
 */
data class DiaryRecord(
    val id: Int = 0,
    val content: String = "",
    val createTime: Long = System.currentTimeMillis(),
    val updateTime: Long = System.currentTimeMillis(),
    val imgJson: String? = null,

    val feeling: Int = 0,
    val tag: Int = 0,
    val themeId: String = "",
    val fontName: String = "",
    val textSize: Float = 0f,
    val memoryId: Int = 0,
) : Parcelable {
    /**
     * Fields must be read in exactly the order writeToParcel writes them. A null read for content,
     * themeId or fontName becomes "", while imgJson is allowed to stay null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readFloat(),
        parcel.readInt(),
    )

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later field will be misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(content)
        parcel.writeLong(createTime)
        parcel.writeLong(updateTime)
        parcel.writeString(imgJson)
        parcel.writeInt(feeling)
        parcel.writeInt(tag)
        parcel.writeString(themeId)
        parcel.writeString(fontName)
        parcel.writeFloat(textSize)
        parcel.writeInt(memoryId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DiaryRecord> {
        override fun createFromParcel(parcel: Parcel): DiaryRecord = DiaryRecord(parcel)

        override fun newArray(size: Int): Array<DiaryRecord?> = arrayOfNulls(size)
    }
}
