/*
 * Builds DiaryDetailViewModel instances for ViewModelProvider, passing the factory's context and
 * preview flag to each one.
 */
package com.soldadex.memories.diary.detail

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DiaryDetailViewModelFactory(
    private val context: Context,
    private val isPreview: Boolean = false
): ViewModelProvider.Factory {
    /**
     * 创建ViewModel的工厂方法
     * @param modelClass 要创建的ViewModel的类对象
     * @return 泛型ViewModel对象
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also matches any supertype of DiaryDetailViewModel, such as ViewModel itself.
        if (modelClass.isAssignableFrom(DiaryDetailViewModel::class.java)) {
            return DiaryDetailViewModel(context, isPreview) as T
        }
        // Any other requested class fails here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
