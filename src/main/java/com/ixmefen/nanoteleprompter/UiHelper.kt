/*
 * Static helpers that convert dp to pixels and read the resolved value of a theme attribute.
 */
package com.ixmefen.nanoteleprompter

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes

abstract class UiHelper {
    companion object {
        fun dpToPx(
            i: Int,
            context: Context,
        ): Int {
            // Adds 0.5 before truncating so the result rounds to nearest: 10 dp at density 2.625
            // gives 26.75, so 26 px.
            return (i * context.resources.displayMetrics.density + 0.5f).toInt()
        }

        fun resolveThemeAttr(
            context: Context,
            @AttrRes attrRes: Int,
        ): Int {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(attrRes, typedValue, true)
            return typedValue.data
        }
    }
}
