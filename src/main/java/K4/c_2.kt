package K4

import java.io.Serializable

public abstract class c_2 {
    public abstract fun b(bitCount: Int): Int

    // Shared instance that delegates to the platform generator
    public companion object a_2 : c_2(), Serializable {
        /**
         * Resolved once when the companion is initialised; every call then goes to this same
         * instance.
         */
        private val p: c_2 = B4.b_2.a.b()

        override fun b(bitCount: Int): Int = p.b(bitCount)
    }
}
