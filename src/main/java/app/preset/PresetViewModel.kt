/*
 * Keeps the preset list in LiveData and reads and writes presets through the content resolver at
 * the presets URI, addressing single rows by appending the preset id. Each write launches on a
 * fresh scope with no dispatcher, so it runs on Dispatchers.Default. Delete and rename reload the
 * list afterwards; add and update do not. Methods taking a position index into presets.value, so
 * loadPresets must have filled it first.
 */
package app.preset

import android.app.Application
import android.content.ContentValues
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.ixmefen.nanoteleprompter.ZalvalixContract
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every content resolver call below uses the application passed in, which the base class holds too.
 */
class PresetViewModel(private val application: Application) : AndroidViewModel(application) {

    val loadingStatus = MutableLiveData(PresetListState.Status.Loading)

    /**
     * Starts empty and is replaced as a whole list each time loadPresets finishes.
     */
    val presets =  MutableLiveData<List<ZalvalixSettings>>(ArrayList())

    fun addPreset(name: String) {
        // The new preset gets the given name plus the current settings read from the application
        // context.
        val preset = ZalvalixSettings()
        preset.setDescription(name)
        preset.loadFromContext(application)
        CoroutineScope(SupervisorJob()).launch{
            // The list is not reloaded after the insert, so the new preset shows only after a
            // later loadPresets.
            application.contentResolver.insert(ZalvalixContract.PresetsContract.presetsUri, preset.toContentValues())
        }
    }

    fun deletePreset(position: Int) {
        CoroutineScope(SupervisorJob()).launch{
            // The position must lie inside the current list or get throws; the null check only
            // covers a null list value.
            val preset = presets.value?.get(position)
            if (preset != null) {
                // The row is addressed by id, e.g. id 7 gives presetsUri followed by "/7".
                application.contentResolver.delete(
                    Uri.withAppendedPath(
                        ZalvalixContract.PresetsContract.presetsUri,
                        preset.getId().toString()
                    ), null, null)
                loadPresets()
            }
        }
    }

    fun renamePreset(newName: String, preset: ZalvalixSettings) {
        val value = ContentValues()
        // Only the "name" column is changed; the other stored settings stay as they were.
        value.put("name", newName)
        var presetId = preset.getId()
        CoroutineScope(SupervisorJob()).launch{
            application.contentResolver.update(
                Uri.withAppendedPath(
                    ZalvalixContract.PresetsContract.presetsUri,
                    presetId.toString()
                ), value, null, null
            )
            loadPresets()
        }
    }

    fun updatePreset(position: Int) {
        val preset = presets.value?.get(position)
        if (preset != null) {
            // The in-memory preset is overwritten with the current settings before it is written
            // back, so the list already shows the new values without a reload.
            preset.loadFromContext(application)
            CoroutineScope(SupervisorJob()).launch{
                application.contentResolver.update(
                    Uri.withAppendedPath(
                        ZalvalixContract.PresetsContract.presetsUri,
                        preset.getId().toString()
                    ), preset.toContentValues(), null, null
                )
            }
        }
    }

    fun applyPreset(position: Int) {
        val preset = presets.value?.get(position)
        if (preset != null) {
            // Applies the preset through the ui-package settings class, synchronously on the
            // calling thread.
            app.zalvalix.ui.ZalvalixSettings(application).applyPreset(preset)
        }
    }

    fun loadPresets() {
        CoroutineScope(SupervisorJob()).launch {
           // The query and the cursor reading run on the IO dispatcher.
           withContext(Dispatchers.IO) {
               val cursor = application.contentResolver.query(
                   ZalvalixContract.PresetsContract.presetsUri,
                   null,
                   null,
                   null,
                   null
               )

               // use closes the cursor afterwards; a null cursor leaves presets unchanged.
               cursor?.use {
                   val settings = ZalvalixSettings.fromCursor(it).toList()

                   // LiveData.value may only be set on the main thread, hence the switch to Main.
                   withContext(Dispatchers.Main) { presets.value = settings
                   }
                   }
               }
           }
    }
}
