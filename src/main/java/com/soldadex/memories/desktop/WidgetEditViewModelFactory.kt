/*
 * Builds WidgetEditViewModel with the Application it needs, because a no-argument factory can't
 * supply it; any other requested class is passed to the interface's default create.
 */
package com.soldadex.memories.desktop

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class WidgetEditViewModelFactory(private val application: Application) : ViewModelProvider.Factory  {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(WidgetEditViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return WidgetEditViewModel(application) as T
        }
        return super.create(modelClass)
    }
}
