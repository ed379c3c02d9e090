/*
 * Room row for app_table, keyed by package name. fromAppModel converts an AppData by copying only
 * its package name and app name.
 */
package com.rendavex.simplelauncher.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.rendavex.simplelauncher.models.AppData

@Entity(
    tableName = "app_table"
)
data class AppEntity(
    @PrimaryKey @ColumnInfo(name = "package_name") val packageName: String,
    @ColumnInfo(name = "app_name") var appName: String
) {
    companion object {
        fun fromAppModel(appModel: AppData): AppEntity {
            return AppEntity(appModel.package_name, appModel.app_name)
        }
    }
}
