/*
 * Callback raised when the user chooses to edit a stored app entry.
 */
package com.rendavex.simplelauncher.listener

import com.rendavex.simplelauncher.database.AppEntity

interface OnAppEditClickListener {
    fun onAppEditClicked(app: AppEntity)
}
