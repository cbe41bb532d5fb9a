/*
 * Provides LiveData whose value is recomputed by load() whenever content under the given Uri
 * changes. The value is filled once when the LiveData gains an active observer. Updates only
 * arrive while it is active, because onInactive unregisters the content observer.
 */
package app.zalvalix.ui

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData

abstract class ContentLiveData<T>(
    private val context: Context,
    private val uri: Uri
) : MutableLiveData<T>() {

    /**
     * This is assigned in onActive, and onInactive reads it, so it needs onActive to have run
     * first.
     */
    private lateinit var observer: ContentObserver

    abstract fun load(): T

    override fun onActive() {
        // The value is loaded right away, so observers do not wait for the first change
        // notification.
        postValue(load())

        // The thread that calls this must have a Looper, or the !! throws NullPointerException.
        val handler = Handler(Looper.myLooper()!!)
        observer = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                Log.e("DATAUPDATED", "On ChangeCalled")
                // postValue is used because load() runs on the handler's thread, and postValue
                // delivers the result on the main thread.
                postValue(load())
            }
        }
        // Passing true means changes to descendant URIs of this one also trigger a reload.
        context.contentResolver.registerContentObserver(uri, true, observer)
    }

    override fun onInactive() {
        context.contentResolver.unregisterContentObserver(observer)
    }
}
