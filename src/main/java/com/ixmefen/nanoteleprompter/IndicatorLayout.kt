/*
 * A ConstraintLayout that inflates a band (indicatorArea) and a drag handle (positionDrag), and
 * moves the band vertically while the handle is dragged. indicatorPosition, a percentage from 0 to
 * 100, sets the band's vertical bias. indicatorWidth, also a percentage, sets its height through
 * indicatorWidthScaled. A drag records its start on ACTION_DOWN, turns finger movement into
 * percentage points on ACTION_MOVE, and hands the final position to saveFunction on release. The
 * pixel getters read the view's current height, so they are only meaningful after layout.
 */
package com.ixmefen.nanoteleprompter

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

class IndicatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
) {
    /**
     * Clamped to 0–100 and applied as verticalBias, so 70 becomes a bias of 0.7.
     */
    var indicatorPosition = 50
        set(value) {
            field = if (value > 100) {
                100
            } else if (value < 0) {
                0
            } else {
                value
            }
            // The params object is changed in place rather than reassigned, so requestLayout is
            // needed for the new bias to take effect.
            val params = indicatorArea.layoutParams as LayoutParams
            params.verticalBias = field.toFloat() / 100f
            indicatorArea.requestLayout()
        }
    /**
     * Clamped to 5–100; the pixel height actually applied comes from indicatorWidthScaled, not
     * from this number.
     */
    var indicatorWidth = 10
        set(value) {
            field = if (value > 100) {
                100
            } else if (value < 5) {
                5
            } else {
                value
            }
            val params = indicatorArea.layoutParams as LayoutParams
            params.height = indicatorWidthScaled
            indicatorArea.layoutParams = params
        }
    val indicetorHightWithMargins: Int
        get() = indicatorWidthScaled + UiHelper.dpToPx(
           60,
            context
        )

    /**
     * Percentage of the height left after the band and the dpToPx(60) allowance: with a height of
     * 1000, a band of 85 and an allowance of 150, position 50 gives 50*765/100 = 382.
     */
    val indicatorPositionInPixel: Int
        get() {
            val handlerHeight = indicatorWidthScaled + UiHelper.dpToPx(60, context)
            val availableHeight = height - handlerHeight
            return (indicatorPosition * availableHeight) / 100
        }

    // Indicator height in pixels, limited so that it and the 60dp margin fit in the view
    val indicatorWidthScaled: Int
        get() {
            val handerSize = UiHelper.dpToPx(60, context)
            // For example, a height of 1000, an allowance of 150 and a width of 10 give 10*850/100
            // = 85.
            val middeOfScreen = indicatorWidth * (height - handerSize) / 100

            return if (middeOfScreen + handerSize > height) height - handerSize else middeOfScreen
        }
    val topInPixel: Int
        get() = height - indicatorPositionInPixel
    val bottomInPixel: Int
        get() = indicatorPositionInPixel + indicetorHightWithMargins

    /**
     * Unlike indicatorPositionInPixel, this leaves out the dpToPx(60) allowance and subtracts only
     * the band height.
     */
    val indicatorStarting: Int
        get() {
            val middeOfScreen = (indicatorPosition * (height - indicatorWidthScaled)) / 100

            return (middeOfScreen)
        }

    lateinit var indicatorArea: View
    lateinit var positionDrag: ImageView
    var initialPosition = 0
    var hightConst = 0
    var saveFunction:((number:Int)->Number)?=null

    private fun setIndicatorStarting(value:Int){}

    private fun setIndicatorWidthScaled(value:Int){}

    init {
        inflate(context, R.layout.indicator_view, this)
        indicatorArea = findViewById<View>(R.id.indicatorArea)!!
        positionDrag = findViewById<ImageView>(R.id.positionDrag)!!
        var startY = 0f
        positionDrag.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startY = event.rawY
                        positionDrag.alpha = 1.0f
                        initialPosition = indicatorPosition
                        // The free travel is taken once per drag from the band's measured height
                        // and serves as the divisor for every move.
                        hightConst = height - indicatorArea.height - UiHelper.dpToPx(60, context)
                        return true
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // Drag distance as a percentage of the free height
                        val dragUp = (((event.rawY - startY) / hightConst) * 100).toInt()
                        // The setter clamps the result, so with hightConst 500 a 100px drag from
                        // 50 gives 70, and overshooting stops at 0 or 100.
                        indicatorPosition = initialPosition + dragUp
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        positionDrag.alpha = 0.8f
                        saveFunction?.invoke(indicatorPosition)?.toInt()
                    }
                }
                // Only ACTION_DOWN claims the touch.
                return false
            }
        })

    }

    fun setHandlerVisablilty(visable: Boolean) {
        positionDrag.visibility = if (visable) View.VISIBLE else View.GONE
    }

}
