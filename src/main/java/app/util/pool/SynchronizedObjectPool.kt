/*
 * Wraps both pool operations in one private lock, so the duplicate check, push and pop happen
 * atomically across threads.
 */
package app.util.pool

class SynchronizedObjectPool(maxSize: Int) : SimpleObjectPool(maxSize) {
    /**
     * A private lock object, so outside code cannot synchronize on it.
     */
    private val lock = Any()

    override fun release(instance: Any): Boolean {
        synchronized(lock) {
            return super.release(instance)
        }
    }
    
    override fun acquire(): Any? {
        synchronized(lock) {
            return super.acquire()
        }
    }
}
