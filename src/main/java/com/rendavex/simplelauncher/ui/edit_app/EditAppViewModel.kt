/*
 * Exposes the repository's app list as LiveData and runs updates in the view model's coroutine
 * scope. A factory lets the fragment pass the repository in.
 */
package com.rendavex.simplelauncher.ui.edit_app

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.rendavex.simplelauncher.database.AppEntity
import com.rendavex.simplelauncher.database.AppRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EditAppViewModel(private val repository: AppRepository) : ViewModel() {

    val allApps: LiveData<List<AppEntity>> = repository.allApps.asLiveData()

    /**
     * Because the update is launched in viewModelScope, it is cancelled if the view model is
     * cleared before it finishes. The returned Job lets a caller wait on the update or cancel it.
     */
    fun update(appEntity: AppEntity): Job = viewModelScope.launch {
        repository.update(appEntity)
    }
}

class EditAppViewModelFactory(private val repository: AppRepository) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked because this factory returns an EditAppViewModel whatever class is
     * asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = EditAppViewModel(repository) as T
}
