/*
 * Lets ViewModelProvider build a HomeViewModel with the given Application, and hands requests for
 * any other class to the interface's default create.
 */
package com.soldadex.memories.home.memorylist

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class HomeViewModelFactory(
    private val application: Application
):  ViewModelProvider.Factory{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of HomeViewModel, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(HomeViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return HomeViewModel(application) as T
        }
        return super.create(modelClass)
    }
}
