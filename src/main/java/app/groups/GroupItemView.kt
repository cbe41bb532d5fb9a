/*
 * Draws one group row: a MotionLayout that inflates layout_item_group into itself and exposes the
 * card, icon, delete, edit and script-count views to the adapter. Setting text, active, desending,
 * expanded or activeColor changes the inflated children at once, so these setters depend on
 * initViews having run. The init block resolves the two theme colors before inflation and then
 * calls initViews. initViews wires the expand toggle and reads the itemText attribute.
 */
package app.groups

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnticipateInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.motion.widget.MotionLayout
import app.zalvalix.ui.StyleableIds
import com.ixmefen.nanoteleprompter.R
import com.ixmefen.nanoteleprompter.UiHelper
import com.google.android.material.chip.Chip

class GroupItemView @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyle: Int = 0)
    : MotionLayout(context, set, defStyle) {
        lateinit var view: View
        lateinit var card: CardView
        lateinit var iconImageView: ImageView
        lateinit var deleteButton: ImageView
        lateinit var editButton: ImageView
        lateinit var scriptCountTv: Chip
        var text: String? = "Name"
            set(value){
                field = value
                // A null value, which getString returns when itemText is absent, leaves the
                // layout's own text in place while the field becomes null.
                if(value != null) view.findViewById<TextView>(R.id.group_name_tv_am)!!.text = value
            }
        var halfActiveColor = 0
        var desending: Boolean = false
        set(value) {
            field = value
            if (value) iconImageView.rotation = -90f
            else iconImageView.rotation = 90f
        }
        /**
         * There are three states. Null paints halfActiveColor with the remove icon, true paints
         * activeColor with the full icon, and false paints the neutral color with the alert icon.
         */
        var active: Boolean? = false
        set(value) {
            field=value
            if (value == null){
                card.setCardBackgroundColor(halfActiveColor)
                iconImageView.setImageResource(R.drawable.ic_remove_circle_outline_black_24dp)
            }
            else if(value){
                card.setCardBackgroundColor(activeColor)
                iconImageView.setImageResource(R.drawable.ic_script_battery_full_black_24dp)
            }
            else {
                card.setCardBackgroundColor(resources.getColor(R.color.neutral))
                iconImageView.setImageResource(R.drawable.ic_script_battery_alert_black_24dp)
            }
        }
        var expanded: Boolean = false
        set(value){
            field = value
            if (value)
                // Drives the nested item_motion transition; the expand icon's click listener flips
                // this property.
                findViewById<MotionLayout>(R.id.item_motion)!!.transitionToEnd()
            else
                findViewById<MotionLayout>(R.id.item_motion)!!.transitionToStart()
        }
        /**
         * Turns a view half a turn about its own centre. AnticipateInterpolator first swings it
         * slightly backwards, and fillAfter holds it at 180 degrees after the 300 ms run.
         */
        val rotate = RotateAnimation(
                0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 300
            fillAfter = true
            interpolator = AnticipateInterpolator()
        }

        // only repaints the card while the group is selected
        var activeColor = 0 ; set(value) {
            field=value
            if(active == true) card.setCardBackgroundColor(activeColor)
        }


        private fun initViews(context: Context, set: AttributeSet?) {
            // Inflation must come first, because every setter and lookup below reads children of
            // this view.
            view = inflate(context, R.layout.layout_item_group, this)
            card = view.findViewById(R.id.card)!!
            iconImageView = view.findViewById(R.id.icon_iv)!!
            deleteButton = view.findViewById(R.id.delete_fab)!!
            editButton = view.findViewById(R.id.edit_fab)!!
            scriptCountTv = view.findViewById(R.id.scripts_count_tv)!!
            findViewById<ImageView>(R.id.expand_iv)!!.setOnClickListener { expanded = !expanded }
            // Starts collapsed so the motion state matches the expanded field's default.
            expanded = false
            val styledAttr = context.obtainStyledAttributes(set, StyleableIds.groupItemAttrs,
                    0, 0)
            try {
                // itemText holds the name; any failure keeps the default text.
                text = styledAttr.getString(R.styleable.GroupItemView_itemText)
            }catch(e:Exception){} finally { styledAttr.recycle() }


        }

        init {
            halfActiveColor = UiHelper.resolveThemeAttr(getContext(), R.attr.colorOnSurface)
            // Runs before initViews while active is still false, so this setter skips card, which
            // is not yet assigned.
            activeColor = UiHelper.resolveThemeAttr(getContext(), R.attr.colorPrimary)
            initViews(context, set)




        }

    }
