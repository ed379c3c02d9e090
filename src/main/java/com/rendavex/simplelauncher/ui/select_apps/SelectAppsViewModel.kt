/*
 * Loads the device's installed apps into listApp and exposes the repository's saved entities as
 * allApps. insert and delete write through the repository on viewModelScope. getInstalledApps
 * turns each map from DeviceAppsPlugin into AppData and drops the launcher's own package before
 * publishing.
 */
package com.rendavex.simplelauncher.ui.select_apps

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.rendavex.simplelauncher.database.AppEntity
import com.rendavex.simplelauncher.database.AppRepository
import com.rendavex.simplelauncher.device_apps.DeviceAppsPlugin
import com.rendavex.simplelauncher.models.AppData
import kotlinx.coroutines.launch

class SelectAppsViewModel(private val repository: AppRepository) : ViewModel() {
    /**
     * Only getInstalledApps sets this, and it holds no value until the first query delivers.
     */
    private val _listApp = MutableLiveData<List<AppData>>()
    val listApp: LiveData<List<AppData>> = _listApp
    val allApps: LiveData<List<AppEntity>> = repository.allApps.asLiveData()

    fun insert(app: AppEntity) = viewModelScope.launch {
        repository.insert(app)
    }

    fun delete(appEntity: AppEntity) = viewModelScope.launch {
        repository.delete(appEntity)
    }


    fun getInstalledApps(context: Context) {
        val deviceAppsPlugin = DeviceAppsPlugin(context)
        deviceAppsPlugin.getInstalledApps {
            val allApps = it.map { map -> convertMapToObject(map)}
            // value is set directly, so this callback must run on the main thread, where LiveData
            // allows it.
            _listApp.value = allApps.filter { app -> app.package_name != "com.rendavex.simplelauncher"}
        }
    }

    private fun convertMapToObject(map: Map<String, Any?>): AppData {
        // toString on a missing key gives the text null instead of failing, so an absent entry
        // becomes that string.
        val appName = map["app_name"].toString()
        val packageName = map["package_name"].toString()
        val appIcon = map["app_icon"].toString()
        return AppData(appName, packageName, appIcon)
    }
}

/**
 * Builds a SelectAppsViewModel on the shared repository for any requested class.
 */
class SelectAppsViewModelFactory(private val repository: AppRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SelectAppsViewModel(repository) as T
}
