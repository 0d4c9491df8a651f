/*
 * Builds MemoryDetailViewModel with the Application it needs to reach the database and widgets,
 * since the default provider cannot pass constructor arguments.
 */
package com.soldadex.memories.memory.detail

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MemoryDetailViewModelFactory(private val application: Application) : ViewModelProvider.Factory
{
    override fun <T : ViewModel> create(modelClass: Class<T>): T
    {
        if (modelClass.isAssignableFrom(MemoryDetailViewModel::class.java))
        {
            @Suppress("UNCHECKED_CAST")
            return MemoryDetailViewModel(application) as T
        }

        return super.create(modelClass)
    }
}
