/*
 * Builds a script list row as a MotionLayout that inflates its own child layout, keeps lateinit
 * handles to the card, icon and two buttons, and repaints them from three properties. The init
 * block comes last, after every property initializer. The setters for text, active and activeColor
 * touch the lateinit views, so they only run once those views exist. The initial values themselves
 * never call the setters.
 */
package com.ixmefen.nanoteleprompter

import app.zalvalix.ui.StyleableIds

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.motion.widget.MotionLayout

class ScriptItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : MotionLayout(context, attrs, defStyleAttr) {
    /**
     * Plain var with no setter, so changing it does not repaint the card until active is set to
     * null again.
     */
    var halfActiveColor = UiHelper.resolveThemeAttr(context, R.attr.colorSecondaryVariant)
    lateinit var view: View
    lateinit var card: CardView
    lateinit var iconImageView: ImageView
    lateinit var playButton: ImageView
    lateinit var editButton: ImageView

    var text: String? = "Name"
        set(value) {
            field = value
            value?.let {
                view.findViewById<TextView>(R.id.script_text)!!.text = it
            }
        }
    /**
     * Three states: null shows the half-active colour and a point icon, true the active colour and
     * a marked circle, and false white with a blank circle.
     */
    var active: Boolean? = false
        set(value) {
            field = value
            when (value) {
                null -> {
                    card.setCardBackgroundColor(halfActiveColor)
                    iconImageView.setImageResource(R.drawable.point)
                }
                true -> {
                    card.setCardBackgroundColor(activeColor)
                    iconImageView.setImageResource(R.drawable.checkbox_marked_circle)
                }
                else -> {
                    card.setCardBackgroundColor(resources.getColor(R.color.colorWhite))
                    iconImageView.setImageResource(R.drawable.checkbox_blank_circle)
                }
            }
        }
    var activeColor = UiHelper.resolveThemeAttr(context, R.attr.colorSecondary)
        set(value) {
            field = value
            // Only repaints while active is true; in the other two states the new colour waits
            // until active becomes true.
            if (active == true) {
                card.setCardBackgroundColor(field)
            }
        }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        view = inflate(context, R.layout.script_item_rv, this)
        card = view.findViewById(R.id.script_card)!!
        iconImageView = view.findViewById(R.id.icon_image_view)!!
        playButton = view.findViewById(R.id.play_button)!!
        editButton = view.findViewById(R.id.edit_button)!!
        val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.scriptItem, 0, 0)
        try {
            // index 1 holds the text
            text = typedArray.getString(R.styleable.ScriptItemLayout_itemText)
        } catch (e: Exception) {
            Unit
        } finally {
            typedArray.recycle()
        }
    }

    init {
        initViews(context, attrs)
    }
}
