package com.ixmefen.nanoteleprompter

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color

/**
 * The colour pickers' palette: five background swatches (the top row), five text swatches (the
 * bottom row) and the 0-based slot selected in each row, kept in the "COLOR_PALETTE" preferences.
 * Unsaved slots read as the defaults below.
 */
class ColorPalette(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("COLOR_PALETTE", Context.MODE_PRIVATE)

    var backgroundColor1 = prefs.getInt("BG1", getDefaultBackgroundColor1())
    var backgroundColor2 = prefs.getInt("BG2", getDefaultBackgroundColor2())
    var backgroundColor3 = prefs.getInt("BG3", getDefaultBackgroundColor3())
    var backgroundColor4 = prefs.getInt("BG4", getDefaultBackgroundColor4())
    var backgroundColor5 = prefs.getInt("BG5", getDefaultBackgroundColor5())
    var textColor1 = prefs.getInt("T1", getDefaultTextColor1())
    var textColor2 = prefs.getInt("T2", getDefaultTextColor2())
    var textColor3 = prefs.getInt("T3", getDefaultTextColor3())
    var textColor4 = prefs.getInt("T4", getDefaultTextColor4())
    var textColor5 = prefs.getInt("T5", getDefaultTextColor5())
    var selectedBackgroundColorIndex = prefs.getInt("sbg", 2)
    var selectedTextColorIndex = prefs.getInt("st", 1)

    private fun edit(): SharedPreferences.Editor = prefs.edit()
        .putInt("BG1", backgroundColor1).putInt("BG2", backgroundColor2).putInt("BG3", backgroundColor3)
        .putInt("BG4", backgroundColor4).putInt("BG5", backgroundColor5)
        .putInt("T1", textColor1).putInt("T2", textColor2).putInt("T3", textColor3)
        .putInt("T4", textColor4).putInt("T5", textColor5)
        .putInt("sbg", selectedBackgroundColorIndex).putInt("st", selectedTextColorIndex)

    fun save() {
        edit().commit()
    }

    companion object {
        // The default selections (background slot 3, text slot 2) hold the default black
        // background and white text of the live settings.
        fun getDefaultBackgroundColor1() = Color.WHITE
        fun getDefaultBackgroundColor2() = Color.rgb(0x1A, 0x23, 0x7E)
        fun getDefaultBackgroundColor3() = Color.BLACK
        fun getDefaultBackgroundColor4() = Color.rgb(0x1B, 0x5E, 0x20)
        fun getDefaultBackgroundColor5() = Color.rgb(0x42, 0x42, 0x42)
        fun getDefaultTextColor1() = Color.BLACK
        fun getDefaultTextColor2() = Color.WHITE
        fun getDefaultTextColor3() = Color.rgb(0xFF, 0xEB, 0x3B)
        fun getDefaultTextColor4() = Color.rgb(0x00, 0xE5, 0xFF)
        fun getDefaultTextColor5() = Color.rgb(0xFF, 0x8A, 0x80)

        /** An editor that holds the whole palette (defaults for unsaved slots); commit it to store them. */
        fun prepare(context: Context): SharedPreferences.Editor = ColorPalette(context).edit()
    }
}
