/*
 * Wraps one private SharedPreferences file named by PREF_NAME. Each call reopens the file by name
 * with a context that defaults to ContextProvider.context, so callers can omit the context.
 * Setters commit through apply(), which updates the in-memory values at once and writes to disk in
 * the background. A get in the same process right after a set therefore sees the new value.
 */
package com.soldadex.memories.global

import android.content.Context
import android.content.SharedPreferences

object PreferencesHelper {
    private const val PREF_NAME = "MyAppPreferences"

    private fun getPreferences(context: Context = ContextProvider.context): SharedPreferences {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun setBoolean(key: String, value: Boolean, context: Context = ContextProvider.context) {
        val editor = getPreferences(context).edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * Returns defaultValue when the key is absent. If the key holds a value of another type,
     * SharedPreferences throws ClassCastException, and this applies to every getter here.
     */
    fun getBoolean(key: String, defaultValue: Boolean = false, context: Context = ContextProvider.context): Boolean {
        return getPreferences(context).getBoolean(key, defaultValue)
    }

    fun setString(key: String, value: String, context: Context = ContextProvider.context) {
        val editor = getPreferences(context).edit()
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * With the default null, a missing key returns null, so callers must handle null unless they
     * pass a default.
     */
    fun getString(key: String, defaultValue: String? = null, context: Context = ContextProvider.context): String? {
        return getPreferences(context).getString(key, defaultValue)
    }

    fun setInt(key: String, value: Int, context: Context = ContextProvider.context) {
        val editor = getPreferences(context).edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun getInt(key: String, defaultValue: Int = 0, context: Context = ContextProvider.context): Int {
        return getPreferences(context).getInt(key, defaultValue)
    }

    fun remove(key: String, context: Context = ContextProvider.context) {
        val editor = getPreferences(context).edit()
        editor.remove(key)
        editor.apply()
    }

    /**
     * Removes every key in this file, not only keys written by one feature.
     */
    fun clear(context: Context = ContextProvider.context) {
        val editor = getPreferences(context).edit()
        editor.clear()
        editor.apply()
    }
}
