package com.ixmefen.nanoteleprompter

import android.content.Context
import android.util.Log
import app.zalvalix.ui.ContentLiveData

/**
 * Queries all scripts from the content provider and exposes them as observable
 * live data which is updated when the content changes.
 */
class ScriptsLoader(private val context: Context) : ContentLiveData<List<ScriptObject>>(context, URI) {
    override fun load(): List<ScriptObject> {
        return loadScripts()
    }

    fun loadScripts(): List<ScriptObject> {
        Log.e("DATAUPDATED","postWorked1")
        Log.e("DATAUPDATED","postWorked2")
        // Queries the scripts-and-groups URI with no projection, selection or sort order.
        val cursor = context.contentResolver.query(ZalvalixContract.ScriptsContract.scriptsAndGroupsUri, null, null, null,
            null)
        Log.e("DATAUPDATED","postWorked3")
        // A null cursor from the resolver falls through to an empty list.
        cursor?.let {
                Log.e("DATAUPDATED","postWorked4")
                // The cursor is closed only after readScripts returns; if it throws, the cursor
                // stays open.
                return ScriptRecord.repository
                    .run { readScripts(it); scripts }
                    .also { _ -> it.close() }
            }
        Log.e("DATAUPDATED","postWorked5")
        return emptyList()
    }

    companion object {
        private val URI = ZalvalixContract.ScriptsContract.scriptsAndGroupsUri
    }
}
