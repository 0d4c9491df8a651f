/*
 * Builds MemoryCreateViewModel with the given Application for ViewModelProvider; requests for any
 * other class go to the default create.
 */
package com.soldadex.memories.memory.edit

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MemoryCreateViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts the view model's class or any supertype, so the unchecked cast
        // to T holds.
        if (modelClass.isAssignableFrom(MemoryCreateViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MemoryCreateViewModel(application) as T
        }
        return super.create(modelClass)
    }

}
