/*
 * Holds one preset of display options as plain Int and String fields and moves it between a
 * database row, the app's live settings and the color palette. toContentValues turns the fields
 * into 34 column values, and the companion fromCursor reads every row of a query back into new
 * objects, including the _id that toContentValues leaves out. loadFromContext overwrites the
 * fields from the current UI settings and a ColorPalette built from the context, turning Boolean
 * switches into 1 or 0, but leaves the id and name as they were. Column names are string literals
 * repeated in both directions, so the writing and reading lists must stay in step.
 */
package app.preset

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteBlobTooBigException
import android.graphics.Color
import com.ixmefen.nanoteleprompter.ColorPalette
import java.util.ArrayList

/**
 * A flat set of zalvalix options stored as one database row. Switches such as mirrored, loop
 * or hideControls are kept as Int, with 1 for on and 0 for off, so they map directly to integer
 * columns.
 */
class ZalvalixSettings {
    /**
     * Database row id, filled only from the _id column in fromCursor or through setId;
     * toContentValues never puts it, so it is not part of the written values.
     */
    private var rowId: Int = 0
    /**
     * Stored under the name column and exposed through getDescription and setDescription rather
     * than a getter named after the field.
     */
    private var name: String = "No name"
    private var speed: Int = 15
    private var fontSize: Int = 30
    private var delay: Int = 5
    private var spaceBetweenLines: Int = 3
    /**
     * Unlike mirrorHorizontally, loadFromContext copies this straight from getMirrorState as an
     * Int, so it holds whatever values that method returns, not only 1 or 0.
     */
    private var mirrored: Int = 0
    private var mirrorHorizontally: Int = 0
    private var center: Int = 0
    private var loop: Int = 0
    private var tapToPlay: Int = 1
    private var hideTime: Int = 0
    private var margins: Int = 2
    private var highlightedText: Int = 30
    private var highlightPosition: Int = 40
    private var orientation: Int = 1
    private var hideControls: Int = 0
    /**
     * The default is the result of percentToAlpha(50) from the UI settings class. No conversion
     * happens in this class, so the field, setOpacity and the opacity column all carry that
     * function's scale.
     */
    private var opacity: Int = app.zalvalix.ui.ZalvalixSettings.percentToAlpha(50)
    private var launchCameraAutomatically: Int = 1
    /**
     * Both camera names start empty and are filled from the UI settings in loadFromContext or from
     * the row in fromCursor.
     */
    private var cameraPackageName: String = ""
    private var cameraActivityName: String = ""
    private var textColor: Int = Color.WHITE
    private var backgroundColor: Int = Color.BLACK
    /**
     * The ten preset colors start at 0 only until the init block below replaces them with
     * ColorPalette defaults.
     */
    private var presetTextColor1: Int = 0
    private var presetTextColor2: Int = 0
    private var presetTextColor3: Int = 0
    private var presetTextColor4: Int = 0
    private var presetTextColor5: Int = 0
    private var presetBackgroundColor1: Int = 0
    private var presetBackgroundColor2: Int = 0
    private var presetBackgroundColor3: Int = 0
    private var presetBackgroundColor4: Int = 0
    private var presetBackgroundColor5: Int = 0
    /**
     * No range check is made on either index. Any Int passed to the setter or read from the row is
     * kept. init sets them to 1 and 2.
     */
    private var selectedTextColorIndex: Int = 0
    private var selectedBackgroundColorIndex: Int = 0

    /**
     * This runs after the property initializers above because it is declared after them, so these
     * palette values replace the 0 placeholders on every new object, including each one built in
     * fromCursor.
     */
    init {
        val colors = ColorPalette
        presetTextColor1 = colors.getDefaultTextColor1()
        presetTextColor2 = colors.getDefaultTextColor2()
        presetTextColor3 = colors.getDefaultTextColor3()
        presetTextColor4 = colors.getDefaultTextColor4()
        presetTextColor5 = colors.getDefaultTextColor5()
        presetBackgroundColor1 = colors.getDefaultBackgroundColor1()
        presetBackgroundColor2 = colors.getDefaultBackgroundColor2()
        presetBackgroundColor3 = colors.getDefaultBackgroundColor3()
        presetBackgroundColor4 = colors.getDefaultBackgroundColor4()
        presetBackgroundColor5 = colors.getDefaultBackgroundColor5()
        selectedTextColorIndex = 1
        selectedBackgroundColorIndex = 2
    }

    // ---------- شناسه ----------
    fun getId() = rowId
    /**
     * Set only by fromCursor or callers. A fresh object keeps 0 until then.
     */
    fun setId(value: Int) { rowId = value }

    // ---------- توضیحات ----------
    fun getDescription() = name
    /**
     * Maps to the name field and the name column.
     */
    fun setDescription(value: String) { name = value }

    // ---------- سرعت و ظاهر ----------
    fun getSpeed() = speed
    fun setSpeed(value: Int) { speed = value }

    fun getFontSize() = fontSize
    /**
     * loadFromContext fills this by truncating the UI text size with toInt.
     */
    fun setFontSize(value: Int) { fontSize = value }

    fun getDelay() = delay
    fun setDelay(value: Int) { delay = value }

    fun getSpaceBetweenLines() = spaceBetweenLines
    fun setSpaceBetweenLines(value: Int) { spaceBetweenLines = value }

    fun getMirrored() = mirrored
    /**
     * Any Int is accepted. The 1 or 0 convention is not enforced here.
     */
    fun setMirrored(value: Int) { mirrored = value }

    fun getMirrorHorizontally() = mirrorHorizontally
    /**
     * Filled in loadFromContext by mapping a Boolean to 1 or 0.
     */
    fun setMirrorHorizontally(value: Int) { mirrorHorizontally = value }

    fun getCenter() = center
    /**
     * Holds the Int from getAlignment as is, so it can carry more than two states.
     */
    fun setCenter(value: Int) { center = value }

    fun getLoop() = loop
    fun setLoop(value: Int) { loop = value }

    fun getTapToPlay() = tapToPlay
    /**
     * Defaults to 1, so a new preset starts with this switch on.
     */
    fun setTapToPlay(value: Int) { tapToPlay = value }

    fun getHideTime() = hideTime
    fun setHideTime(value: Int) { hideTime = value }

    fun getMargins() = margins
    fun setMargins(value: Int) { margins = value }

    fun getHighlightedText() = highlightedText
    fun setHighlightedText(value: Int) { highlightedText = value }

    fun getHighlightPosition() = highlightPosition
    fun setHighlightPosition(value: Int) { highlightPosition = value }

    fun getOrientation() = orientation
    /**
     * Defaults to 1 and is copied unchanged from the UI settings orientation.
     */
    fun setOrientation(value: Int) { orientation = value }

    fun getHideControls() = hideControls
    fun setHideControls(value: Int) { hideControls = value }

    fun getOpacity() = opacity
    /**
     * Stored and returned on the same scale as the UI settings getOpacity, with no percent
     * conversion.
     */
    fun setOpacity(value: Int) { opacity = value }

    fun getLaunchCameraAutomatically() = launchCameraAutomatically
    /**
     * Defaults to 1 and is copied as an Int from getLaunchCamera, not converted from a Boolean.
     */
    fun setLaunchCameraAutomatically(value: Int) { launchCameraAutomatically = value }

    fun getCameraPackageName() = cameraPackageName
    fun setCameraPackageName(value: String) { cameraPackageName = value }

    fun getCameraActivityName() = cameraActivityName
    fun setCameraActivityName(value: String) { cameraActivityName = value }

    fun getTextColor() = textColor
    fun setTextColor(value: Int) { textColor = value }

    fun getBackgroundColor() = backgroundColor
    /**
     * Written to and read from the back_ground_color column.
     */
    fun setBackgroundColor(value: Int) { backgroundColor = value }

    // ---------- رنگ‌های پیش‌فرض (مدیریت از طریق متدها) ----------
    fun getPresetTextColor1() = presetTextColor1
    /**
     * The preset setters and getters move values in and out of the row unchanged. The init block
     * and loadFromContext are the places that fill them from ColorPalette.
     */
    fun setPresetTextColor1(value: Int) { presetTextColor1 = value }

    fun getPresetTextColor2() = presetTextColor2
    fun setPresetTextColor2(value: Int) { presetTextColor2 = value }

    fun getPresetTextColor3() = presetTextColor3
    fun setPresetTextColor3(value: Int) { presetTextColor3 = value }

    fun getPresetTextColor4() = presetTextColor4
    fun setPresetTextColor4(value: Int) { presetTextColor4 = value }

    fun getPresetTextColor5() = presetTextColor5
    fun setPresetTextColor5(value: Int) { presetTextColor5 = value }

    fun getPresetBackgroundColor1() = presetBackgroundColor1
    fun setPresetBackgroundColor1(value: Int) { presetBackgroundColor1 = value }

    fun getPresetBackgroundColor2() = presetBackgroundColor2
    fun setPresetBackgroundColor2(value: Int) { presetBackgroundColor2 = value }

    fun getPresetBackgroundColor3() = presetBackgroundColor3
    fun setPresetBackgroundColor3(value: Int) { presetBackgroundColor3 = value }

    fun getPresetBackgroundColor4() = presetBackgroundColor4
    fun setPresetBackgroundColor4(value: Int) { presetBackgroundColor4 = value }

    fun getPresetBackgroundColor5() = presetBackgroundColor5
    fun setPresetBackgroundColor5(value: Int) { presetBackgroundColor5 = value }

    fun getSelectedTextColorIndex() = selectedTextColorIndex
    /**
     * No check ties this to the five preset slots.
     */
    fun setSelectedTextColorIndex(value: Int) { selectedTextColorIndex = value }

    fun getSelectedBackgroundColorIndex() = selectedBackgroundColorIndex
    /**
     * Like the text index, any Int is stored as is.
     */
    fun setSelectedBackgroundColorIndex(value: Int) { selectedBackgroundColorIndex = value }

    // ---------- متد تبدیل به ContentValues ----------
    fun toContentValues(): ContentValues {
        // Builds 34 entries: every field except rowId. Each key must match the lookup in
        // fromCursor letter for letter, for example mirror_horizantally, tap_toplay and
        // back_ground_color. Changing a key on one side only makes that value fail to come back.
        val cv = ContentValues()
        cv.put("name", name)
        cv.put("speed", speed)
        cv.put("font_size", fontSize)
        cv.put("delay", delay)
        cv.put("space_between_lines", spaceBetweenLines)
        cv.put("mirrored", mirrored)
        cv.put("mirror_horizantally", mirrorHorizontally)
        cv.put("center", center)
        cv.put("loop", loop)
        cv.put("tap_toplay", tapToPlay)
        cv.put("hide_time", hideTime)
        cv.put("margins", margins)
        cv.put("highlighted_text", highlightedText)
        cv.put("highlight_position", highlightPosition)
        cv.put("orientation", orientation)
        cv.put("hide_controls", hideControls)
        cv.put("opacity", opacity)
        cv.put("launch_camera_automatically", launchCameraAutomatically)
        cv.put("camera_package_name", cameraPackageName)
        cv.put("camera_activity_name", cameraActivityName)
        cv.put("text_color", textColor)
        cv.put("back_ground_color", backgroundColor)
        cv.put("preset_text_color_1", presetTextColor1)
        cv.put("preset_text_color_2", presetTextColor2)
        cv.put("preset_text_color_3", presetTextColor3)
        cv.put("preset_text_color_4", presetTextColor4)
        cv.put("preset_text_color_5", presetTextColor5)
        cv.put("preset_background_color_1", presetBackgroundColor1)
        cv.put("preset_background_color_2", presetBackgroundColor2)
        cv.put("preset_background_color_3", presetBackgroundColor3)
        cv.put("preset_background_color_4", presetBackgroundColor4)
        cv.put("preset_background_color_5", presetBackgroundColor5)
        cv.put("selected_text_color_index", selectedTextColorIndex)
        cv.put("selected_background_color_index", selectedBackgroundColorIndex)
        return cv
    }

    // ---------- متد بارگذاری از Preferences ----------
    fun loadFromContext(context: Context) {
        // A new UI settings object is built from the context on each call, so the values reflect
        // what it reports at that moment. rowId and name are not touched, so a fresh object keeps
        // "No name".
        val settings = app.zalvalix.ui.ZalvalixSettings(context)
        speed = settings.getScrollSpeed()
        // toInt truncates, so a text size of 30.7 would be stored as 30.
        fontSize = settings.getTextSize().toInt()
        textColor = settings.getTextColor()
        backgroundColor = settings.getBackgroundColor()
        delay = settings.getDelay()
        spaceBetweenLines = settings.getLineSpacing()
        mirrored = settings.getMirrorState()
        // Boolean switches become 1 for true and 0 for false, matching the integer columns.
        mirrorHorizontally = if (settings.isMirrorHorizontal()) 1 else 0
        center = settings.getAlignment()
        loop = settings.getLoop()
        tapToPlay = if (settings.isTapToStart()) 1 else 0
        hideTime = if (settings.isHideTimer()) 1 else 0
        margins = settings.getMargin()
        highlightedText = settings.getHighlight()
        highlightPosition = settings.getHighlightPosition()
        orientation = settings.getOrientation()
        hideControls = if (settings.isHideControls()) 1 else 0
        opacity = settings.getOpacity()
        launchCameraAutomatically = settings.getLaunchCamera()
        cameraPackageName = settings.getCameraAppPackage()
        cameraActivityName = settings.getCameraAppActivity()
        textColor = settings.getTextColor()

        // The palette colors and selected indices come from a ColorPalette built with the context,
        // replacing the defaults that init set.
        val defaultColors = ColorPalette(context)
        presetTextColor1 = defaultColors.textColor1
        presetTextColor2 = defaultColors.textColor2
        presetTextColor3 = defaultColors.textColor3
        presetTextColor4 = defaultColors.textColor4
        presetTextColor5 = defaultColors.textColor5
        presetBackgroundColor1 = defaultColors.backgroundColor1
        presetBackgroundColor2 = defaultColors.backgroundColor2
        presetBackgroundColor3 = defaultColors.backgroundColor3
        presetBackgroundColor4 = defaultColors.backgroundColor4
        presetBackgroundColor5 = defaultColors.backgroundColor5
        selectedTextColorIndex = defaultColors.selectedTextColorIndex
        selectedBackgroundColorIndex = defaultColors.selectedBackgroundColorIndex
    }

    // ---------- سازها ----------
    companion object {
        /**
         * Turns every row of the cursor into a new object, in cursor order. An empty cursor gives
         * an empty list.
         */
        fun fromCursor(cursor: Cursor): List<ZalvalixSettings> {
            val result = ArrayList<ZalvalixSettings>()
            // Column positions are looked up once, before the loop, and reused for every row.
            // Every key read below is put here, so the !! lookups always find an entry.
            val indices = hashMapOf<String, Int>().apply {
                put("_id", cursor.getColumnIndex("_id"))
                put("name", cursor.getColumnIndex("name"))
                put("speed", cursor.getColumnIndex("speed"))
                put("font_size", cursor.getColumnIndex("font_size"))
                put("delay", cursor.getColumnIndex("delay"))
                put("space_between_lines", cursor.getColumnIndex("space_between_lines"))
                put("mirrored", cursor.getColumnIndex("mirrored"))
                put("mirror_horizantally", cursor.getColumnIndex("mirror_horizantally"))
                put("center", cursor.getColumnIndex("center"))
                put("loop", cursor.getColumnIndex("loop"))
                put("tap_toplay", cursor.getColumnIndex("tap_toplay"))
                put("hide_time", cursor.getColumnIndex("hide_time"))
                put("margins", cursor.getColumnIndex("margins"))
                put("highlighted_text", cursor.getColumnIndex("highlighted_text"))
                put("highlight_position", cursor.getColumnIndex("highlight_position"))
                put("orientation", cursor.getColumnIndex("orientation"))
                put("hide_controls", cursor.getColumnIndex("hide_controls"))
                put("opacity", cursor.getColumnIndex("opacity"))
                put("launch_camera_automatically", cursor.getColumnIndex("launch_camera_automatically"))
                put("camera_package_name", cursor.getColumnIndex("camera_package_name"))
                put("camera_activity_name", cursor.getColumnIndex("camera_activity_name"))
                put("text_color", cursor.getColumnIndex("text_color"))
                put("back_ground_color", cursor.getColumnIndex("back_ground_color"))
                put("preset_text_color_1", cursor.getColumnIndex("preset_text_color_1"))
                put("preset_text_color_2", cursor.getColumnIndex("preset_text_color_2"))
                put("preset_text_color_3", cursor.getColumnIndex("preset_text_color_3"))
                put("preset_text_color_4", cursor.getColumnIndex("preset_text_color_4"))
                put("preset_text_color_5", cursor.getColumnIndex("preset_text_color_5"))
                put("preset_background_color_1", cursor.getColumnIndex("preset_background_color_1"))
                put("preset_background_color_2", cursor.getColumnIndex("preset_background_color_2"))
                put("preset_background_color_3", cursor.getColumnIndex("preset_background_color_3"))
                put("preset_background_color_4", cursor.getColumnIndex("preset_background_color_4"))
                put("preset_background_color_5", cursor.getColumnIndex("preset_background_color_5"))
                put("selected_text_color_index", cursor.getColumnIndex("selected_text_color_index"))
                put("selected_background_color_index", cursor.getColumnIndex("selected_background_color_index"))
            }

            // Rows are visited by absolute position from 0 to count minus 1. With count 3,
            // positions 0, 1 and 2 are read. The caller's cursor is left at the last visited row.
            val total = cursor.count
            for (i in 0 until total) {
                if (i < 0) return emptyList()
                // A new object per row. Every field, including rowId, is then overwritten from the
                // row, so init defaults only matter if a read fails.
                val obj = ZalvalixSettings()
                try {
                    cursor.moveToPosition(i)
                    obj.setId(cursor.getInt(indices["_id"]!!))
                    // The name column fills the field behind setDescription.
                    obj.setDescription(cursor.getString(indices["name"]!!))
                    obj.setSpeed(cursor.getInt(indices["speed"]!!))
                    obj.setFontSize(cursor.getInt(indices["font_size"]!!))
                    obj.setDelay(cursor.getInt(indices["delay"]!!))
                    obj.setSpaceBetweenLines(cursor.getInt(indices["space_between_lines"]!!))
                    obj.setMirrored(cursor.getInt(indices["mirrored"]!!))
                    obj.setMirrorHorizontally(cursor.getInt(indices["mirror_horizantally"]!!))
                    obj.setCenter(cursor.getInt(indices["center"]!!))
                    obj.setLoop(cursor.getInt(indices["loop"]!!))
                    obj.setTapToPlay(cursor.getInt(indices["tap_toplay"]!!))
                    obj.setHideTime(cursor.getInt(indices["hide_time"]!!))
                    obj.setMargins(cursor.getInt(indices["margins"]!!))
                    obj.setHighlightedText(cursor.getInt(indices["highlighted_text"]!!))
                    obj.setHighlightPosition(cursor.getInt(indices["highlight_position"]!!))
                    obj.setOrientation(cursor.getInt(indices["orientation"]!!))
                    obj.setHideControls(cursor.getInt(indices["hide_controls"]!!))
                    obj.setOpacity(cursor.getInt(indices["opacity"]!!))
                    obj.setLaunchCameraAutomatically(cursor.getInt(indices["launch_camera_automatically"]!!))
                    // Both camera names are read with getString, the only text columns besides
                    // name.
                    obj.setCameraPackageName(cursor.getString(indices["camera_package_name"]!!))
                    obj.setCameraActivityName(cursor.getString(indices["camera_activity_name"]!!))
                    obj.setTextColor(cursor.getInt(indices["text_color"]!!))
                    // The background color is read from back_ground_color, the same key
                    // toContentValues writes.
                    obj.setBackgroundColor(cursor.getInt(indices["back_ground_color"]!!))
                    obj.setPresetTextColor1(cursor.getInt(indices["preset_text_color_1"]!!))
                    obj.setPresetTextColor2(cursor.getInt(indices["preset_text_color_2"]!!))
                    obj.setPresetTextColor3(cursor.getInt(indices["preset_text_color_3"]!!))
                    obj.setPresetTextColor4(cursor.getInt(indices["preset_text_color_4"]!!))
                    obj.setPresetTextColor5(cursor.getInt(indices["preset_text_color_5"]!!))
                    obj.setPresetBackgroundColor1(cursor.getInt(indices["preset_background_color_1"]!!))
                    obj.setPresetBackgroundColor2(cursor.getInt(indices["preset_background_color_2"]!!))
                    obj.setPresetBackgroundColor3(cursor.getInt(indices["preset_background_color_3"]!!))
                    obj.setPresetBackgroundColor4(cursor.getInt(indices["preset_background_color_4"]!!))
                    obj.setPresetBackgroundColor5(cursor.getInt(indices["preset_background_color_5"]!!))
                    // The selected indices come back exactly as stored, with no range check.
                    obj.setSelectedTextColorIndex(cursor.getInt(indices["selected_text_color_index"]!!))
                    obj.setSelectedBackgroundColorIndex(cursor.getInt(indices["selected_background_color_index"]!!))

                    // The object is added only after every column has been read. A row whose read
                    // throws SQLiteBlobTooBigException is dropped instead of being added half
                    // filled. Any other exception leaves the method.
                    result.add(obj)
                } catch (e: SQLiteBlobTooBigException) {
                    // بی‌توجهی به رکوردهای خراب
                }
            }
            // The list can be shorter than cursor.count when rows were skipped. For example, 5
            // rows with one failing give 4 objects.
            return result
        }
    }
}
