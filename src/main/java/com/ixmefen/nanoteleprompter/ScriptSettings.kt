/*
 * Keeps one script's display-setting overrides, reads them from the content provider and writes
 * them back. Three markers act as switches: backgroundColor stands for the colors (with
 * textColor), speed for scroll speed, and fontSize for the font group (margins, center,
 * lineSpacing); null means the script has no override for that group. The two-argument constructor
 * starts an asynchronous load that fills the fields and rowId and applies them to host on the main
 * thread. The loadX methods switch a group on or off, and save deletes the row or inserts or
 * updates it.
 */
package com.ixmefen.nanoteleprompter

import app.zalvalix.ui.ZalvalixView
import app.zalvalix.ui.ZalvalixSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.content.ContentValues
import android.net.Uri
import android.widget.Toast

class ScriptSettings {
    /**
     * Stays 0 until loadFromDatabase finds a row; save uses 0 to choose insert over update.
     */
    var rowId: Int = 0 //ID of the row for a script its settings are related to
    var speed: Int? = null //script speed is stored in this local variable
    var fontSize: Float? = null //font size of script is stored here
    var lineSpacing: Int? = null
    var center: Int? = null
    var margins: Int? = null
    var textColor: Int? = null
    var backgroundColor: Int? = null
    var scriptId: Int? = null // ID of specific script is stored
    /**
     * Supplies the current display values and the Context for the provider, preferences and
     * toasts; while null, loading and save do nothing, loadColors and loadFontSettings store
     * nulls, and loadSpeed leaves speed unchanged.
     */
    var host: ZalvalixSettings? = null


    /**
     * Only backgroundColor, speed and fontSize serve as markers, so textColor, margins, center or
     * lineSpacing alone never enable a group.
     */
    fun hasBackgroundColor(): Boolean {
        return backgroundColor != null
    }

    fun hasSpeed(): Boolean {
        return speed != null
    }

    fun hasFontSize(): Boolean {
        return fontSize != null
    }
    /**
     * Leaves host null, so nothing is loaded and save does nothing until host is set.
     */
    constructor () {
    }
    /**
     * The load finishes later on another thread, so right after construction the fields are still
     * null and rowId is 0; a save before the load completes takes the insert path.
     */
    constructor (scriptId: Int, vals: ZalvalixSettings) {
        this.scriptId = scriptId
        this.host = vals
        this.loadFromDatabase()
    }

    private fun loadFromDatabase() {
        // The query is skipped only when scriptId is -1.
        if (scriptId == null || scriptId != -1) {

            // The query and the field assignments run on the IO dispatcher, before switching to
            // Main for the view updates.
            CoroutineScope(Dispatchers.IO).launch {
                        host?.let { host ->

                                host.context.contentResolver.query(
                                    Uri.withAppendedPath(
                                        ZalvalixContract.SettingsContract.settingsScriptUri,
                                        scriptId.toString() + ""
                                    ),
                                    null,
                                    null,
                                    null,
                                    null
                                )?.use { settingsCursor ->

                                    if (settingsCursor.moveToNext()) {

                                        // A null cell is read as null, not 0, so a group stored as
                                        // off stays off here.
                                        val speed: Int? = if(settingsCursor.isNull(settingsCursor.getColumnIndex("speed"))) null else settingsCursor.getInt(settingsCursor.getColumnIndex("speed"))
                                        val center: Int? = if(settingsCursor.isNull(settingsCursor.getColumnIndex("center"))) null else settingsCursor.getInt(settingsCursor.getColumnIndex("center"))
                                        val lineSpacing: Int? = if(settingsCursor.isNull(settingsCursor.getColumnIndex("lineSpacing"))) null else settingsCursor.getInt(settingsCursor.getColumnIndex("lineSpacing"))
                                        val fontSize: Float? = if(settingsCursor.isNull(settingsCursor.getColumnIndex("fontSize"))) null else settingsCursor.getFloat(settingsCursor.getColumnIndex("fontSize"))
                                        val textColor: Int? = if(settingsCursor.isNull(settingsCursor.getColumnIndex("textColor"))) null else settingsCursor.getInt(settingsCursor.getColumnIndex("textColor"))
                                        val backgroundColor: Int? = if(settingsCursor.isNull(settingsCursor.getColumnIndex("backgroundColor"))) null else settingsCursor.getInt(settingsCursor.getColumnIndex("backgroundColor"))
                                        val margins: Int? = if(settingsCursor.isNull(settingsCursor.getColumnIndex("margins"))) null else settingsCursor.getInt(settingsCursor.getColumnIndex("margins"))
                                        // Keeping the row id makes a later save update this row
                                        // instead of inserting another.
                                        rowId = settingsCursor.getInt(settingsCursor.getColumnIndex("_id"))

                                        this@ScriptSettings.speed = speed
                                        this@ScriptSettings.center = center
                                        this@ScriptSettings.lineSpacing = lineSpacing
                                        this@ScriptSettings.fontSize = fontSize
                                        this@ScriptSettings.textColor = textColor
                                        this@ScriptSettings.backgroundColor = backgroundColor
                                        this@ScriptSettings.margins = margins

                                        // The host's display properties and the toast are touched
                                        // only on the main thread.
                                        withContext(Dispatchers.Main) {
                                            // Speed reaches the screen only through
                                            // ZalvalixView.setProgress, so with any other context
                                            // it is loaded into the field but not shown.
                                            if (host.context is ZalvalixView) {
                                                speed?.let {
                                                    (host.context as ZalvalixView).setProgress(it)
                                                }
                                            }
                                            fontSize?.let {
                                                host.textSize = it
                                            }
                                            center?.let {
                                                host.alignment = it
                                            }
                                            margins?.let {
                                                host.margin = it
                                            }
                                            lineSpacing?.let {
                                                host.lineSpacing = it
                                            }
                                            textColor?.let {
                                                host.textColor = it

                                            }
                                            backgroundColor?.let {
                                                host.backgroundColor = it
                                            }
                                            host.context?.let {


                                                // Reads the fields assigned just above, so the toast
                                                // shows only when at least one group override was
                                                // loaded.
                                                if (hasFontSize() || hasSpeed() || hasBackgroundColor()) {
                                                    Toast.makeText(
                                                        it,
                                                        it.getText(R.string.use_selected_only_as_theme),
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                }
                                            }

                                        }


                                    }
                                }
                        }
                    }
        }

    }

    fun save() {
        host?.let {
            // With no group enabled the script's settings row is deleted, unless scriptId is -1.
            if (!hasBackgroundColor() && !hasSpeed() && !hasFontSize() && (scriptId == null || scriptId != -1)) {
                it.context.contentResolver.delete(
                    Uri.withAppendedPath(
                        ZalvalixContract.SettingsContract.settingsScriptUri,
                        scriptId.toString()
                    ),
                    null,
                    null
                )
            } else {
                // Enabled groups are refreshed from the host's current values, so what is stored
                // is what is on screen now, not what was loaded.
                if (hasBackgroundColor()) {
                    backgroundColor = it.backgroundColor
                    textColor = it.textColor
                }
                if (hasSpeed()) {
                    // Speed comes from the Text preferences under SCROLL_SPEED, with 12 when the
                    // key is absent.
                    val sharedPreference = it.context.getSharedPreferences("Text", 0)
                    speed = sharedPreference.getInt("SCROLL_SPEED", 12)
                }
                if (hasFontSize()) {
                    margins = it.margin
                    fontSize = it.textSize
                    center = it.alignment
                    lineSpacing = it.lineSpacing
                }


                // Disabled groups are written too, as nulls, so an update clears the columns of
                // groups that were switched off.
                val settingsValues = ContentValues()
                settingsValues.put("speed", speed)
                settingsValues.put("fontSize", fontSize)
                settingsValues.put("script_id", scriptId)
                settingsValues.put("center", center)
                settingsValues.put("margins", margins)
                settingsValues.put("lineSpacing", lineSpacing)
                settingsValues.put("textColor", textColor)
                settingsValues.put("backgroundColor", backgroundColor)

                // Insert goes to settingsUri with script_id in the values; update addresses the
                // row by script id, not by rowId.
                if (rowId == 0) {
                    settingsValues.put("script_id", scriptId)
                    it.context.contentResolver.insert(
                        ZalvalixContract.SettingsContract.settingsUri,
                        settingsValues
                    )
                } else {
                    // The provider calls in save run on the calling thread.
                    it.context.contentResolver.update(
                        Uri.withAppendedPath(
                            ZalvalixContract.SettingsContract.settingsScriptUri,
                            scriptId.toString() + ""
                        ),
                        settingsValues,
                        null,
                        null
                    )

                }

            }
        }
    }

    /**
     * Snapshots the host's colors when switched on; save reads them again, so this mainly sets or
     * clears the marker hasBackgroundColor checks.
     */
    fun loadColors(isChecked: Boolean) {
        if (isChecked) {
            backgroundColor = host?.backgroundColor
            textColor = host?.textColor
        } else {
            backgroundColor = null
            textColor = null
        }
    }

    /**
     * Turning it on reads the same preference and default as save does.
     */
    fun loadSpeed(isChecked: Boolean) {
        if (isChecked) {
            host?.context?.let {
                speed =
                    it.getSharedPreferences("Text", 0).getInt("SCROLL_SPEED", 12)

            }
        } else {

            speed = null
        }

    }

    /**
     * Clears all four font fields when off, so hasFontSize and the saved columns agree.
     */
    fun loadFontSettings(isChecked: Boolean) {
        if (isChecked!!) {

            margins = host?.margin
            fontSize = host?.textSize
            center = host?.alignment
            lineSpacing = host?.lineSpacing
        } else {

            margins = null
            fontSize = null
            center = null
            lineSpacing = null
        }

    }
}
