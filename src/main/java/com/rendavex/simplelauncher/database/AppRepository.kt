package com.rendavex.simplelauncher.database

import kotlinx.coroutines.flow.Flow

// Declares the DAO as a private property in the constructor. Pass in the DAO
// instead of the whole database, because you only need access to the DAO
class AppRepository(private val appDao: AppDao) {

    // Room executes all queries on a separate thread.
    // Observed Flow will notify the observer when the data has changed.
    val allApps: Flow<List<AppEntity>> = appDao.getAlphabetizedApps()

    /**
     * An existing package_name is replaced, per the DAO conflict strategy.
     */
    suspend fun insert(app: AppEntity) {
        appDao.insert(app)
    }

    suspend fun delete(appEntity: AppEntity) {
        appDao.delete(appEntity)
    }

    /**
     * The DAO takes an array, so the single entity is wrapped.
     */
    suspend fun update(appEntity: AppEntity) {
        appDao.update(arrayOf(appEntity))
    }
}
