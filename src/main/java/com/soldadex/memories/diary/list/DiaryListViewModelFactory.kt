/*
 * Gives ViewModelProvider a DiaryListViewModel built with the Application when the requested class
 * is DiaryListViewModel or a supertype of it; any other class goes to the interface's default
 * create.
 */
package com.soldadex.memories.diary.list

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DiaryListViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DiaryListViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DiaryListViewModel(application) as T
        }
        return super.create(modelClass)
    }
}
