/*
 * Renders one preset row by inflating its layout into itself, caching the card and the two buttons
 * for callers, and keeping an expanded flag that a tap on the foreground image flips; setExpanded
 * then plays a nested MotionLayout transition forward or back.
 */
package app.preset

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.motion.widget.MotionLayout
import com.ixmefen.nanoteleprompter.R

/**
 * List item for a preset, holding its name plus a delete and an edit button.
 * Tapping the foreground view expands or collapses it through a MotionLayout transition.
 */
class PresetItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MotionLayout(context, attrs, defStyleAttr) {

    lateinit var view: View

    lateinit var card: CardView

    lateinit var deleteButton: ImageView

    lateinit var editButton: ImageView

    private var expanded: Boolean = false


    /**
     * The initializer sets the backing field without running this setter, so "Name" is never
     * written to the label; later non-null values are pushed to the TextView, and null leaves the
     * old label on screen.
     */
    var text: String? = "Name"
        set(value) {
            field = value
            field?.let { value ->
                view.findViewById<TextView>(R.id.presetItemText)!!.text = value
            }
        }

    var active: Boolean? = false

    init {
        // With this view passed as root, inflate attaches the layout here and returns the root, so
        // view is this same PresetItemView.
        view = inflate(context, R.layout.layout_preset_item, this)
        card = view.findViewById(R.id.presetItemCard)!!
        deleteButton = view.findViewById(R.id.presetItemDelete)!!
        editButton = view.findViewById(R.id.presetItemEdit)!!

        // Each tap inverts the stored flag, so the row alternates between expanded and collapsed.
        this.findViewById<ImageView>(R.id.presetItemForegroundView)!!
            .setOnClickListener { setExpanded(!expanded) }

        // The row starts collapsed, and the flag and the transition agree from the start.
        setExpanded(false)
    }

    /**
     * This animates the child MotionLayout with id layoutPresetEditCardMotion, not this
     * MotionLayout itself.
     */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded

        if (expanded) {
            this.findViewById<MotionLayout>(R.id.layoutPresetEditCardMotion)!!.transitionToEnd()
        } else {
            this.findViewById<MotionLayout>(R.id.layoutPresetEditCardMotion)!!.transitionToStart()
        }
    }


}
