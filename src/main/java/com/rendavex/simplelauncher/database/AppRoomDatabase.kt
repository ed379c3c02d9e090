package com.rendavex.simplelauncher.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import kotlinx.coroutines.CoroutineScope

/**
 * Raising the version needs a matching migration added below, or Room cannot open an older
 * database.
 */
@Database(entities = [AppEntity::class], version = 2, exportSchema = true)
public abstract class AppRoomDatabase : RoomDatabase() {

    abstract fun appDao(): AppDao

    companion object {
        // Singleton prevents multiple instances of database opening at the same time.
        @Volatile
        private var INSTANCE: AppRoomDatabase? = null

        /**
         * Builds a new table with NOT NULL and the primary key, then copies, drops and renames in
         * that order. A null name or duplicate package_name in the old rows makes the copy fail.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Create the new table
                database.execSQL("CREATE TABLE app_table_new (package_name TEXT NOT NULL, app_name TEXT NOT NULL, PRIMARY KEY(package_name))")

                // Copy the data
                database.execSQL("INSERT INTO app_table_new (package_name, app_name) SELECT package_name, app_name FROM app_table")

                // Remove the old table
                database.execSQL("DROP TABLE app_table")

                // Change the table name to the correct one
                database.execSQL("ALTER TABLE app_table_new RENAME TO app_table")
            }
        }

        fun getDatabase(
            context: Context,
            scope: CoroutineScope
        ): AppRoomDatabase {
            // if the INSTANCE is not null, then return it,
            // if it is, then create the database
            return INSTANCE ?: synchronized(this) {
                // The application context is used so the stored instance doesn't keep a caller's
                // Activity alive.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppRoomDatabase::class.java,
                    "app_database"
                )
                    .addMigrations(MIGRATION_1_2)
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
