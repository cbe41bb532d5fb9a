package K4

import java.io.Serializable

public abstract class c_2 {
    public abstract fun nextBits(bitCount: Int): Int

    // Shared instance that delegates to the platform generator
    public companion object Default : c_2(), Serializable {
        /**
         * Resolved once when the companion is initialised; every call then goes to this same
         * instance.
         */
        private val defaultRandom: c_2 = B4.b_2.a.b()

        override fun nextBits(bitCount: Int): Int = defaultRandom.nextBits(bitCount)
    }
}
