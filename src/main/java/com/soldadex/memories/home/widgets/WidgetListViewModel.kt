/*
 * Exposes the widget styles as read-only LiveData. It has no value until loadStyles posts a fresh
 * mutable copy of allWidgetStyleList.
 */
package com.soldadex.memories.home.widgets

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.soldadex.memories.database.widget.WidgetStyle
import com.soldadex.memories.database.widget.allWidgetStyleList

class WidgetListViewModel(application: Application) : ViewModel() {
    private val _allWidgets = MutableLiveData<MutableList<WidgetStyle>>()
    val widgetStyleList: LiveData<MutableList<WidgetStyle>> = _allWidgets

    fun loadStyles() {
        // postValue can be called from any thread. Observers receive the copy later on the main
        // thread.
        _allWidgets.postValue(allWidgetStyleList.toMutableList())
    }
}
