/*
 * Keeps the app password in preferences under one key and sends a password-changed event on the
 * bus whenever it is set or deleted. The recovery text shifts each character code by an offset
 * that starts at -10 and grows by 3, joins the numbers with underscores and Base64-encodes the
 * result.
 */
package com.soldadex.memories.components.password_input

import android.content.Context
import android.util.Base64
import com.soldadex.memories.global.GlobalEvent
import com.soldadex.memories.global.GlobalEventBus
import com.soldadex.memories.global.PreferencesHelper

object PasswordManager {
    fun isPasswordSet(context: Context): Boolean {
        val password = PreferencesHelper.getString("password", "", context)
        // Null and empty both count as no password.
        return password != null && password.isNotEmpty()
    }

    fun setPassword(password: String, context: Context) {
        PreferencesHelper.setString("password", password, context)
        GlobalEventBus.send(GlobalEvent.PasswordChangedEvent)
    }

    fun getPassword(context: Context): String? {
        return PreferencesHelper.getString("password", null, context)
    }

    fun deletePassword(context: Context) {
        PreferencesHelper.remove("password", context)
        GlobalEventBus.send(GlobalEvent.PasswordChangedEvent)
    }

    fun getForgetPasswordInfo(context: Context): String {
        val password = PreferencesHelper.getString("password", "", context)
        return if (password.isNullOrEmpty()) {
            "No password set"
        } else {
            "Password Info: " + encodePassword(password)
        }
    }

    private fun encodePassword(password: String): String {
        val encoded = StringBuilder()
        var offset = -10
        for (char in password) {
            encoded.append(char.code + offset).append('_')
            offset += 3
        }
        if (encoded.isNotEmpty()) {
            // Drops the trailing underscore; e.g. "ab" becomes 87_91 before Base64.
            encoded.setLength(encoded.length - 1)
        }
        // NO_WRAP keeps the encoded text on a single line.
        val encodedAsBase64 = Base64.encodeToString(encoded.toString().toByteArray(), Base64.NO_WRAP)
        return encodedAsBase64
    }
}
