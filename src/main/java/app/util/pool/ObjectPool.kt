/*
 * Contract for a pool: release takes objects back, acquire hands one out or null.
 */
package app.util.pool

interface ObjectPool {

    fun release(obj: Any): Boolean

    fun acquire(): Any?
}
