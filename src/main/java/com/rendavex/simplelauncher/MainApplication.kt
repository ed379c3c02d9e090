/*
 * Holds one process-wide coroutine scope and creates the Room database and repository lazily, on
 * first access.
 */
package com.rendavex.simplelauncher

import android.app.Application
import com.rendavex.simplelauncher.database.AppRepository
import com.rendavex.simplelauncher.database.AppRoomDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class MainApplication : Application() {
    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling the rest of the scope.
     */
    val applicationScope = CoroutineScope(SupervisorJob())
    val database by lazy { AppRoomDatabase.getDatabase(this, applicationScope) }
    val repository by lazy { AppRepository(database.appDao()) }
}
