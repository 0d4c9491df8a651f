/*
 * Lets a ViewModelProvider build WidgetListViewModel with the Application it takes. Requests for
 * any other class fall through to the interface's default create.
 */
package com.soldadex.memories.home.widgets

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class WidgetListModelFactory(private val application: Application) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches a request for a supertype of WidgetListViewModel, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(WidgetListViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return WidgetListViewModel(application) as T
        }
        return super.create(modelClass)
    }
}
