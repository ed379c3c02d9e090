/*
 * Callback for a click on one app's checkbox, given that app's data.
 */
package com.rendavex.simplelauncher.listener

import com.rendavex.simplelauncher.models.AppData

interface OnAppCheckboxListener {
    fun onAppCheckboxClicked(app: AppData)
}
