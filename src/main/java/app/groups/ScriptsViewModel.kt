/*
 * Writes group–script links for ScriptEditFragment through the app's content provider, then
 * announces the change on the scripts-and-groups URI so that observers reload. Before calling
 * these methods, the fragment fills items with script copies and groups with the group list in row
 * order; deleteGroupAt and rewriteGroupLinks read those fields. The two coroutine methods make
 * their provider calls on new scopes that are not tied to this view model.
 */
package app.groups

import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.ixmefen.nanoteleprompter.ScriptObject
import com.ixmefen.nanoteleprompter.ZalvalixContract
import java.util.ConcurrentModificationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ScriptsViewModel(application: Application): AndroidViewModel(
    application) {
    private val application:Application
    val modifyState = MutableLiveData<ScriptEditFragment.EditorState>(ScriptEditFragment.EditorState.modifying)
    val items = MutableLiveData<List<ScriptObject>>(emptyList())
    var filteredItems = MutableLiveData<List<ScriptObject>>(emptyList())

    var saving = false
    var scriptList:List<ScriptObject>? = null

    var groups: MutableLiveData<List<GroupObject>>? = null
    var selectedScripts: MutableLiveData<List<ScriptObject>>? = null

    val statusMessage = MutableLiveData<String>()

    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main+job)

    fun deleteGroupAt(position: Int){
        // If groups or its value is null, nothing is deleted; a position out of range throws.
        // The change is announced once the delete has run, so the lists reload without the group.
        val group = groups?.value?.get(position)
        group?.deleteFromProvider(application, {
        application.contentResolver.notifyChange(ZalvalixContract.ScriptsContract.scriptsAndGroupsUri,null)
        })

    }



    fun removeScriptsFromGroup(scriptList:List<ScriptObject>,groupId: Int){
        // A scope with no dispatcher launches on Dispatchers.Default, so the deletes run off the
        // main thread and are not cancelled with this view model.
        CoroutineScope(Job()).launch{
            scriptList.forEach {

                // Deletes one link by appending the script id and then the group id; for example,
                // script 7 in group 3 gives .../7/3.
                application.contentResolver.delete(ContentUris.withAppendedId(ZalvalixContract.GroupsScriptsContract.groupsScriptsScriptUri,it.scriptId.toLong()).let {
                    ContentUris.withAppendedId(it,groupId.toLong())
                },null, arrayOf<String>())
            }
            // Sends one notice after all the deletes, not one per script.
            application.contentResolver.notifyChange(ZalvalixContract.ScriptsContract.scriptsAndGroupsUri,null)


        }
    }

    fun rewriteGroupLinks(){
        saving = true
        CoroutineScope(Job()).launch(){
            try {
                // Each script's links are replaced whole: all of them are deleted, then one row is
                // inserted per group it now holds, so both removals and additions come from the
                // edited copies.
                items.value?.forEach { script ->


                    application.contentResolver.delete(
                        ContentUris.withAppendedId(
                            ZalvalixContract.GroupsScriptsContract.groupsScriptsScriptUri,
                            script.scriptId.toLong()
                        ), null, arrayOf<String>()
                    )
                    script.groups.forEach {
                        val values = ContentValues().apply {
                            put(
                                "script_id",
                                script.scriptId
                            )
                            put("group_id", it.id)
                        }
                        if (
                            application.contentResolver.insert(
                                ZalvalixContract.GroupsScriptsContract.groupsScriptsUri,
                                values
                            ) == null
                        ) {
                            // A failed insert (null URI) stops the loop: scripts already done keep
                            // their new links, later scripts keep their old ones, and no change is
                            // announced.
                            return@launch
                        }
                    }
                }

                application.contentResolver.notifyChange(
                    ZalvalixContract.ScriptsContract.scriptsAndGroupsUri,
                    null
                )
            } catch (e: ConcurrentModificationException){
                // If a groups list changes while it is being walked, the exception is logged and
                // the change is still announced so that the lists reload.
                Log.e("exception","cocurrentException")
                application.contentResolver.notifyChange(ZalvalixContract.ScriptsContract.scriptsAndGroupsUri,null)
            }


        }
    }

    init {
        this.application = application
    }


}
