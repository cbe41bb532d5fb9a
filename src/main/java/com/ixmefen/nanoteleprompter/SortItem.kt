/*
 * Builds a sort option chip: a FrameLayout that inflates its own layout, paints its card with the
 * active colour or white, and shows a direction arrow only while active. Direction is shown by
 * turning the arrow to 90 or -90 degrees. The init block runs after all initializers, so setters
 * that touch the lateinit views only fire from initViews onward.
 */
package com.ixmefen.nanoteleprompter

import app.zalvalix.ui.StyleableIds

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnticipateInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

class SortItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The initializer does not run this setter, so the arrow keeps its layout rotation until
     * desending is first assigned.
     */
    var desending = false
        set(value) {
            field = value
            if (value) {
                arrowImageView.rotation = -90.toFloat()
            } else {
                arrowImageView.rotation = 90.toFloat()
            }
        }
    lateinit var view: View
    lateinit var card: CardView
    lateinit var arrowImageView: ImageView
    /**
     * Spins 180 degrees about the view's centre over 300 ms, keeps the end pose, and pulls back
     * slightly before moving; nothing in this class starts it.
     */
    val rotate = RotateAnimation(
        0f,
        180f,
        RotateAnimation.RELATIVE_TO_SELF,
        0.5f,
        RotateAnimation.RELATIVE_TO_SELF,
        0.5f
    ).apply {
        duration = 300L
        fillAfter = true
        interpolator = AnticipateInterpolator()
    }
    var text: String? = "Name"
        set(value) {
            field = value
            value?.let {
                view.findViewById<TextView>(R.id.text)!!.text = it
            }
        }
    var active: Boolean = false
        set(value) {
            field = value
            if (value) {
                card.setCardBackgroundColor(activeColor)
                arrowImageView.visibility = View.VISIBLE
            } else {
                card.setCardBackgroundColor(resources.getColor(R.color.colorWhite))
                arrowImageView.visibility = View.INVISIBLE
            }
        }
    var activeColor = UiHelper.resolveThemeAttr(context, R.attr.colorSecondary)
        set(value) {
            field = value
            if (active) {
                card.setCardBackgroundColor(field)
            }
        }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        view = inflate(context, R.layout.sort_item, this)
        card = view.findViewById(R.id.card)!!
        arrowImageView = view.findViewById(R.id.arrow_image_view)!!
        arrowImageView.visibility = View.INVISIBLE
        // Without attributes, the text and colour keep their initializer values, and the label
        // keeps whatever text the layout gives it.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, StyleableIds.sortItem, 0, 0)
            try {
                // index 1 holds the text, index 0 the active colour
                text = typedArray.getString(R.styleable.SortItem_itemText)
                // Runs while active is still false, so this only stores the colour; the card is
                // painted with it on the next change to active.
                activeColor = typedArray.getColor(
                    R.styleable.SortItem_activeColor,
                    UiHelper.resolveThemeAttr(context, R.attr.colorSecondary),
                )
            } catch (e: Exception) {
                Unit
            } finally {
                typedArray.recycle()
            }
        } ?: Unit
    }

    init {
        initViews(context, attrs)
    }
}
