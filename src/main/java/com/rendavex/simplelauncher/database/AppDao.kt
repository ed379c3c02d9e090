/*
 * Room access to app_table: a Flow of all rows ordered by app_name, plus suspend insert, delete,
 * update and clear-all calls.
 */
package com.rendavex.simplelauncher.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import kotlinx.coroutines.flow.Flow

@Dao
interface AppDao {
    // all apps are alphabetized
    @Query("SELECT * FROM app_table ORDER BY app_name ASC")
    fun getAlphabetizedApps(): Flow<List<AppEntity>>

    /**
     * REPLACE overwrites any row that has the same package_name.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(app: AppEntity)

    @Delete()
    suspend fun delete(appEntity: AppEntity)

    @Update()
    suspend fun update(appEntities: Array<AppEntity>)

    @Query("DELETE FROM app_table")
    suspend fun deleteAll()
}
