/*
 * Gives each calling thread its own lazily created java.util.Random through c().
 */
package K4

import java.util.Random

class b_2 : a_2() {
    // One generator per thread
    private val implStorage = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    override fun c(): Random = implStorage.get()
}
