/*
 * Lets a ViewModelProvider build WidgetPreviewViewModel with the Application it needs; any other
 * requested class falls through to the default Factory.create.
 */
package com.soldadex.memories.desktop

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class WidgetPreviewViewModelFactory(
    private val application: Application,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(WidgetPreviewViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return WidgetPreviewViewModel(application) as T
        }
        return super.create(modelClass)
    }
}
