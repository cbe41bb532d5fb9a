/*
 * Keeps released objects in a fixed-size array used as a stack, so acquire returns the most
 * recently released object first. The capacity is set once from maxSize. Release refuses objects
 * already held and reports whether there was room. Acquire returns null when the pool is empty.
 */
package app.util.pool

open class SimpleObjectPool(maxSize: Int) : ObjectPool {
    
    /**
     * Slots from 0 to size-1 hold pooled objects, and every slot from size upward is null.
     */
    private val pool: Array<Any?>
    private var size: Int = 0
    
    init {
        // A zero or negative size would leave no slot, so it is rejected up front.
        if (maxSize <= 0) throw IllegalArgumentException("The max pool size must be > 0")
        pool = arrayOfNulls(maxSize)
    }
    
    /**
     * This compares by identity (===), not equals, so two equal but distinct objects can both be
     * pooled.
     */
    private fun containsInstance(instance: Any): Boolean {
        for (i in 0 until size) {
            if (pool[i] === instance) return true
        }
        return false
    }
    
    override fun release(instance: Any): Boolean {
        // Releasing the same instance twice throws instead of storing it in two slots.
        if (containsInstance(instance)) 
            throw IllegalStateException("Already in the pool!")
        
        if (size < pool.size) {
            pool[size] = instance
            size++
            return true
        }
        // When the pool is full the object is not kept, and the caller learns this from false.
        return false
    }
    
    override fun acquire(): Any? {
        return if (size > 0) {
            size--
            val instance = pool[size]
            // The slot is cleared so that the pool no longer keeps a reference to an object it has
            // handed out.
            pool[size] = null
            instance
        } else null
    }
}
