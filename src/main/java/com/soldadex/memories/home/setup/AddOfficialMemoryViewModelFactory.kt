/*
 * Lets the ViewModel provider build AddOfficialMemoryViewModel with the Application it needs for
 * its database, and hands any other requested class to the default create.
 */
package com.soldadex.memories.home.setup

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AddOfficialMemoryViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This check accepts the view model class itself or any supertype of it.
        if (modelClass.isAssignableFrom(AddOfficialMemoryViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AddOfficialMemoryViewModel(application) as T
        }
        return super.create(modelClass)
    }
}
