/*
 * Exposes the repository's saved apps as LiveData for the home screen and writes edits back on
 * viewModelScope, so pending writes are cancelled once the view model is cleared. The factory
 * exists because the view model needs the repository in its constructor.
 */
package com.rendavex.simplelauncher.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.rendavex.simplelauncher.database.AppEntity
import com.rendavex.simplelauncher.database.AppRepository
import kotlinx.coroutines.launch

class HomeViewModel(private val repository: AppRepository) : ViewModel() {
    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    val text: LiveData<String> = _text
    /**
     * Collected from the repository flow only while this LiveData has active observers.
     */
    val allApps: LiveData<List<AppEntity>> = repository.allApps.asLiveData()

    /**
     * Returns the launched Job, so a caller may wait on or cancel the single update.
     */
    fun update(appEntity: AppEntity) = viewModelScope.launch {
        repository.update(appEntity)
    }
}

/**
 * Builds a HomeViewModel on the shared repository for any requested class, through an unchecked
 * cast.
 */
class HomeViewModelFactory(private val repository: AppRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = HomeViewModel(repository) as T
}
