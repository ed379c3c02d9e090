/*
 * Checks the repository against the real Room table, and checks that an old database file still
 * opens. The first test follows rows keyed by package through insert, update and delete. The
 * second writes a version-1 file with plain SQLite before anything opens the app's database, then
 * reads it back through Room.
 */
package com.rendavex.simplelauncher.database

import android.database.sqlite.SQLiteDatabase
import com.rendavex.simplelauncher.LauncherTest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class AppRepositoryTest : LauncherTest() {
    @Test
    fun keepsOneRowPerPackageInNameOrder() = runBlocking {
        val repository = app.repository
        repository.insert(AppEntity("com.example.b", "Zeta"))
        repository.insert(AppEntity("com.example.a", "Alpha"))
        // Same package as the Zeta row, so REPLACE overwrites it, leaving one row named Beta that
        // sorts after Alpha.
        repository.insert(AppEntity("com.example.b", "Beta"))
        assertEquals(listOf("Alpha", "Beta"), repository.allApps.first().map { it.appName })
        // Update finds the row by package, so com.example.a is renamed and now sorts last.
        repository.update(AppEntity("com.example.a", "Omega"))
        assertEquals(listOf("Beta", "Omega"), repository.allApps.first().map { it.appName })
        repository.delete(AppEntity("com.example.b", "Beta"))
        assertEquals(listOf(AppEntity("com.example.a", "Omega")), repository.allApps.first())
    }

    @Test
    fun versionOneDatabaseOpensWithItsApps() {
        val file = app.getDatabasePath("app_database")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE app_table (package_name TEXT, app_name TEXT)")
            it.execSQL("INSERT INTO app_table VALUES (?, ?)", arrayOf("com.example.a", "Alpha"))
            it.version = 1
        }
        assertEquals(listOf(AppEntity("com.example.a", "Alpha")), chosen())
    }
}
