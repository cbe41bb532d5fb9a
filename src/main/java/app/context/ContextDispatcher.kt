package app.context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

class ContextDispatcher {
    @Volatile
    private var context: Context? = null
    private val listeners: MutableSet<ContextListener> = CopyOnWriteArraySet()

    // A listener added after a context was attached is told about it right away
    fun addListener(listener: ContextListener) {
        context?.let {
            listener.onContextAttached(it)
        }
        listeners.add(listener)
    }

    fun clearContext() {
        // Listeners are not told when the context is cleared; a later attachContext notifies them
        // all again.
        context = null
    }

    fun attachContext(context: Context) {
        this.context = context
        // Every registered listener is notified on each attach, so one attached twice hears twice.
        listeners.forEach { listener ->
            listener.onContextAttached(context)
        }
    }
}
