/*
 * Holds one memory entry as an immutable value: its title, target date, background, reminder,
 * repeat, display and avatar settings, with a sort position. It implements Parcelable so Android
 * can pass it between components. The Parcel constructor and writeToParcel must handle the same
 * fields in the same order with matching types, and CREATOR links them for the framework. Two
 * extension functions give a display name, using a string resource when a name is unset.
 */
package com.soldadex.memories.database.memory

import android.os.Parcel
import android.os.Parcelable
import com.soldadex.memories.R
import com.soldadex.memories.global.ContextProvider

data class MemoryRecord(
    val id: Int = 0,
    val isOfficial: Boolean = false,
    val title: String = "Memories",
    val targetDate: Long = 0L,

    val isTop: Boolean = false,
    val bgImagePath: String? = null,
    val bgImageName: String? = null,
    val bgType: Int = 0,

    val includeTargetDay: Boolean = false,
    val dateTag: Int = 0,
    val remindType: Int = 0,
    val remindTime: Long? = null,
    val remindDays: Int = 0,
    val repeatUnit: Int = 0,
    val repeatCycle: Int = 0,
    val isLunar: Boolean = false,
    val dateDisplayFormat: Int = 0,
    // used for record sorting.
    val sortIndex: Int = 0,
    val displaySeconds: Boolean = false,

    // fields for the avatar setting
    val boyName: String? = null,
    val girlName: String? = null,
    val boyAvatarPath: String? = null,
    val girlAvatarPath: String? = null,

    val bgImageThumbnailPath: String? = null
): Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
     * means changing both. Booleans come back from bytes, where any nonzero byte means true. The
     * string template makes title non-null even when the parcel holds a null string.
     */
    constructor(
        parcel: Parcel
    ): this(
        id = parcel.readInt(),
        isOfficial = parcel.readByte() != 0.toByte(),
        title = "${parcel.readString()}",
        targetDate = parcel.readLong(),
        isTop = parcel.readByte() != 0.toByte(),
        bgImagePath = parcel.readString(),
        bgImageName = parcel.readString(),
        bgType = parcel.readInt(),
        includeTargetDay = parcel.readByte() != 0.toByte(),
        dateTag = parcel.readInt(),
        remindType = parcel.readInt(),
        remindTime = parcel.readValue(Long::class.java.classLoader) as? Long,
        remindDays = parcel.readInt(),
        repeatUnit = parcel.readInt(),
        repeatCycle = parcel.readInt(),
        isLunar = parcel.readByte() != 0.toByte(),
        dateDisplayFormat = parcel.readInt(),
        sortIndex = parcel.readInt(),
        displaySeconds = parcel.readByte() != 0.toByte(),
        boyName = parcel.readString(),
        girlName = parcel.readString(),
        boyAvatarPath = parcel.readString(),
        girlAvatarPath = parcel.readString(),
        bgImageThumbnailPath = parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // Booleans are stored as one byte each, 1 for true and 0 for false, which the Parcel
        // constructor reads back.
        parcel.writeByte(if (isOfficial) 1 else 0)
        parcel.writeString(title)
        parcel.writeLong(targetDate)
        parcel.writeByte(if (isTop) 1 else 0)
        parcel.writeString(bgImagePath)
        parcel.writeString(bgImageName)
        parcel.writeInt(bgType)
        parcel.writeByte(if (includeTargetDay) 1 else 0)
        parcel.writeInt(dateTag)
        parcel.writeInt(remindType)
        // writeValue stores a type tag with the value, so a null remindTime comes back as null,
        // which writeLong could not do.
        parcel.writeValue(remindTime)
        parcel.writeInt(remindDays)
        parcel.writeInt(repeatUnit)
        parcel.writeInt(repeatCycle)
        parcel.writeByte(if (isLunar) 1 else 0)
        parcel.writeInt(dateDisplayFormat)
        parcel.writeInt(sortIndex)
        parcel.writeByte(if (displaySeconds) 1 else 0)
        parcel.writeString(boyName)
        parcel.writeString(girlName)
        parcel.writeString(boyAvatarPath)
        parcel.writeString(girlAvatarPath)
        parcel.writeString(bgImageThumbnailPath)
    }

    /**
     * Returns 0 because the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static field named CREATOR to rebuild instances, so the companion must
     * keep this name.
     */
    companion object CREATOR : Parcelable.Creator<MemoryRecord> {
        override fun createFromParcel(parcel: Parcel): MemoryRecord {
            return MemoryRecord(parcel)
        }

        /**
         * Returns an array of nulls that the framework fills as it reads items.
         */
        override fun newArray(size: Int): Array<MemoryRecord?> {
            return arrayOfNulls(size)
        }
    }
}

// Fall back to the default name from the string resources when none is set.

fun MemoryRecord.boyDisplayName(): String {
    // Only a null name falls back to the resource; an empty string is returned as it is.
    return this.boyName ?: ContextProvider.context.getString(R.string.boy_default)
}

fun MemoryRecord.girlDisplayName(): String {
    return this.girlName ?: ContextProvider.context.getString(R.string.girl_default)
}
