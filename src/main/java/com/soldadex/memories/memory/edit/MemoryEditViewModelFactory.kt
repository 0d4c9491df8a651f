/*
 * Creates MemoryEditViewModel instances bound to the given Application for a ViewModelProvider,
 * and leaves any other requested class to the interface's default create.
 */
package com.soldadex.memories.memory.edit

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory creating a MemoryEditViewModel.
 */
class MemoryEditViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when the requested class is MemoryEditViewModel or one of its supertypes, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(MemoryEditViewModel::class.java)) {
            return MemoryEditViewModel(application) as T
        }
        return super.create(modelClass)
    }
}
