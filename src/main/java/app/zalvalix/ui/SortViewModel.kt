/*
 * Holds state that outlives configuration changes, most of it as LiveData: a selection mode
 * starting at Normal, empty entry and group lists, and a matchAll flag starting at false.
 */
package app.zalvalix.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.groups.GroupObject
import com.ixmefen.nanoteleprompter.ScriptObject
import com.ixmefen.nanoteleprompter.ScriptsLoader
import java.util.ArrayList

class SortViewModel(application: Application) : AndroidViewModel(application) {
    
    /**
     * Built from the Application passed in, which the base class holds too.
     */
    val repository = ScriptsLoader(application)
    /**
     * No initial value is given, so observers get nothing until a value is set.
     */
    val results = MutableLiveData<Any>()
    val state = MutableLiveData<SelectionMode>(SelectionMode.Normal)
    val entries = MutableLiveData<List<Int>>(ArrayList<Int>())
    val items = MutableLiveData<ArrayList<GroupObject>>(ArrayList<GroupObject>())
    val matchAll = MutableLiveData<Boolean>(false)
    /**
     * These two are plain fields, not observable: openCount starts at 0 and editedScript at null.
     */
    var openCount = 0
    var editedScript: ScriptObject? = null
    
}
