/*
 * Holds one group row and writes it to the groups content provider. Each of the three provider
 * methods starts its own coroutine scope with no dispatcher, so the resolver call runs on
 * Dispatchers.Default before switching to the main thread for whenFinished. Insert and update send
 * only the title. The id picks the row for update and delete, while order, selected, wasNeutral
 * and scripts stay in memory.
 */
package app.groups

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import com.ixmefen.nanoteleprompter.ScriptObject
import com.ixmefen.nanoteleprompter.ZalvalixContract
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

data class GroupObject(
        val id : Int=0,
        var title: String = "",
        val order: Int = 0,
        var selected : Boolean? = false,
        var wasNeutral:Boolean =false,
        val scripts:ArrayList<ScriptObject> = ArrayList()
        ){
    fun deleteFromProvider(context: Context, whenFinished: () -> Unit) {
        val helperScope = CoroutineScope(SupervisorJob())
        helperScope.launch {
            // Targets one row by appending id to groupsUri, with an empty selection string and
            // argument array.
            context.contentResolver.delete(ContentUris.withAppendedId(
                    ZalvalixContract.GroupsContract.groupsUri
                    , id.toLong()), "", arrayOf())
            // the callback runs on the main thread
            withContext(Dispatchers.Main) {
                whenFinished()
            }


        }
    }
    fun insert(context: Context, whenFinished: () -> Unit) {
        val helperScope = CoroutineScope(SupervisorJob())
        helperScope.launch {
            val values = ContentValues()
            values.put("title", title)
            // The provider gives the new row its id; this object's id is neither sent nor updated
            // from the returned Uri.
            context.contentResolver.insert(
                    ZalvalixContract.GroupsContract.groupsUri
                    , values)
            withContext(Dispatchers.Main) {
                whenFinished()
            }
        }
    }
    fun update(context: Context, whenFinished: () -> Unit) {
        val helperScope = CoroutineScope(SupervisorJob())
        helperScope.launch {
            val values = ContentValues().apply {
                put("title", title)

            }

            context.contentResolver.update(
                    ContentUris.withAppendedId(
                            ZalvalixContract.GroupsContract.groupsUri,
                            id.toLong()),
                    values, "", arrayOf())
            withContext(Dispatchers.Main) {
                whenFinished()
            }
        }
    }

}
