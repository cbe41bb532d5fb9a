/*
 * Lets children handle each touch event, then asks ancestors not to intercept, so a scrolling
 * parent cannot take over the rest of a gesture begun here.
 */
package com.ixmefen.nanoteleprompter

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class TouchEventInterceptorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val ret = super.dispatchTouchEvent(ev)
        requestDisallowInterceptTouchEvent(true)
        return ret
    }
}
