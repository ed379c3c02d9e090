/*
 * Callback for a click on a home-screen app, with the clicked view.
 */
package com.rendavex.simplelauncher.listener

import android.view.View
import com.rendavex.simplelauncher.database.AppEntity

interface OnAppHomeClickListener {
    fun onAppHomeClicked(app: AppEntity, view: View)
}
