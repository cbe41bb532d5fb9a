/*
 * A compound control made of a Material Slider between a minus button and a plus button. The min,
 * max and step setters pass each value straight to the slider. Choosing a SettingType sets all
 * three at once, along with whether tick marks are shown. During init the type is read from the
 * settingType XML attribute and both buttons are wired to move the slider one step within its
 * bounds. The listener property keeps at most one change listener attached through it.
 */
package com.ixmefen.nanoteleprompter

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.slider.Slider
import app.zalvalix.ui.StyleableIds

class SettingsSlider @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0

) : LinearLayout(context, attrs, defStyle) {
    /**
     * All three views are assigned in init from the inflated layout; a missing id fails the !!
     * there.
     */
    var minusButton:ImageView
    var plusButton:ImageView
    var slider:Slider
    var min = 0f
    set(value) {
        field=value
        slider.valueFrom=value
    }
    var max = 100f
        set(value) {
            field=value
            slider.valueTo=value
        }
    var step = 1f
        set(value) {
            field=value
            slider.stepSize=value
        }
     /**
      * The previous listener is detached before the new one is attached, and assigning null only
      * detaches.
      */
     var listener: Slider.OnChangeListener? = null
        set(value) {
            if(field!=null){
                slider.removeOnChangeListener(field!!)
            }
            field=value
            if(field!=null){
                slider.addOnChangeListener(field!!)
            }
        }
   /**
    * The settingType attribute is used as an index into values(), so the order of these constants
    * fixes what each XML integer means: 0 is Speed and 7 is Opacity.
    */
   enum class SettingType { Speed, FontSize, Delay, SpaceBetweenLines, Margin, HighlightedText, HighlightedTextPosition,Opacity }

    // Each setting type brings its own slider range and step
    var type: SettingType = SettingType.Speed
        set(value) {
            field = value
            when (field) {
                SettingType.Speed -> {
                    this.min = 0f
                    this.max = 100f
                    this.step = 1f
                    this.slider.setTickVisible(false)
                }

                SettingType.FontSize -> {
                    this.min = 7f
                    this.max = 300f
                    this.step = 1f
                    this.slider.setTickVisible(false)
                }


                SettingType.Delay -> {
                    this.min = 0f
                    this.max = 30f
                    this.step = 1f
                    this.slider.setTickVisible(false)
                }

                SettingType.HighlightedText -> {
                    this.min = 5f
                    this.max = 100f
                    this.step = 1f
                    this.slider.setTickVisible(false)
                }

                // A step of 2 over 0–80 gives 41 reachable values.
                SettingType.Margin -> {
                    this.min = 0f
                    this.max = 80f
                    this.step = 2f
                    this.slider.setTickVisible(false)
                }

                SettingType.Opacity -> {
                    this.min = 0f
                    this.max = 100f
                    this.step = 1f
                    this.slider.setTickVisible(false)
                }

                // This is the only type with a negative minimum and visible ticks: -30 to 100 in
                // steps of 10 gives 14 positions.
                SettingType.SpaceBetweenLines -> {
                    this.min = -30f
                    this.max = 100f
                    this.step = 10f
                    this.slider.setTickVisible(true)
                }

                SettingType.HighlightedTextPosition -> {
                    this.min = 0f
                    this.max = 100f
                    this.step = 1f
                    this.slider.setTickVisible(false)
                }
            }
        }


    init {
        inflate(context, R.layout.settings_slider, this)
        minusButton=findViewById(R.id.minusButton)!!
        plusButton=findViewById(R.id.plusButton)!!
        slider=findViewById(R.id.slider)!!
        // The slider is given the container's id, so the two views share one id.
        slider.id=this.id


        // When attrs is null the type setter never runs, so the slider keeps the range from the
        // inflated layout, while min, max and step keep their initial values.
        if (attrs!=null){
            val styledAttributes = context.obtainStyledAttributes(
                attrs,
                StyleableIds.SettingsSlider, 0, 0
            )

            try {
                // When the attribute is absent, getInt falls back to 0, which selects Speed;
                // recycle runs in finally even if the lookup throws.
                this@SettingsSlider.type = SettingType.values()[styledAttributes.getInt(R.styleable.SettingsSlider_settingType, 0)]
            } finally {
                styledAttributes.recycle()
            }

        }
        plusButton.setOnClickListener {
            // A step that would pass max is ignored rather than clamped: under Margin, 78 goes to
            // 80, and at 80 nothing happens.
            if (slider.value + this.step <= this.max) {
                slider.value += this.step
            }
        }
        minusButton.setOnClickListener {
            // The same rule applies at the lower bound, so under SpaceBetweenLines the minus
            // button stops at -30.
            if (slider.value - this.step >= this.min){
                slider.value -= this.step
            }
        }


    }

}
