/*
 * Keeps an in-memory copy of the display settings and writes changes back to shared preferences.
 * The constructor sets defaults, then loadSettings overwrites them from storage; getters only read
 * the cached fields. Setters change one field and then persist it: most call saveSettings, which
 * commits all general keys and refreshes whichever screen the context leads to. Text size and
 * scroll speed save only their own key before refreshing, while remote sensitivity and the rating
 * flag write their key with no refresh. Static helpers export settings and the theme to JSON,
 * import settings back, and apply a preset object.
 */
package app.zalvalix.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import com.ixmefen.nanoteleprompter.ColorPalette;
import com.ixmefen.nanoteleprompter.FloatingService;
import com.ixmefen.nanoteleprompter.ScrollingActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds zalvalix display settings backed by the "Text" preferences file, plus remote
 * sensitivity in "REMOTE". Most setters write every field and then refresh the visible screen.
 */
public class ZalvalixSettings {

    /**
     * ARGB colour int as android.graphics.Color uses it; Color.BLACK when nothing is stored.
     */
    private int backgroundColor;
    private int textColor;
    /**
     * The only float setting; stored under TEXT_SIZE by saveTextSize alone, never by saveSettings.
     */
    private float textSize;
    private int scrollSpeed;
    private int delay;
    /**
     * Alpha on the 0 to 255 scale, not a percent; the stored default is percentToAlpha(50), which
     * is 127.
     */
    private int opacity;
    private int mirrorState = 0;
    private int lineSpacing = 3;
    private int alignment = 2;
    private int loop = 0;
    private boolean tapToStart;
    private final boolean locked = false;
    private int margin;
    private int highlight;
    private int highlightPosition;
    private int orientation;
    private boolean hideTimer;
    private boolean hideControls;
    private int rotated;
    /**
     * Lives in the separate REMOTE preferences file, so saveSettings never writes it; only
     * setRemoteSensitivity does.
     */
    private int remoteSensitivity;
    private boolean startFloating;
    /**
     * Only a cache: isFinishedScriptForRating rereads the stored value on every call.
     */
    private boolean finishedScriptForRating;
    private int launchCamera = 0;
    private String cameraAppPackage;
    private String cameraAppActivity;
    private boolean mirrorHorizontal = false;
    /**
     * Used for every preferences access and to choose the refresh target; it is public and
     * non-final, so replacing it changes both.
     */
    public Context context;

    /**
     * Sets field defaults, then reads storage. The context is assigned before loadSettings because
     * every preferences call goes through it, so a null context throws here. Construction only
     * reads; it neither writes nor refreshes the display.
     */
    public ZalvalixSettings(Context context) {
        this.tapToStart = true;
        this.margin = 2;
        this.highlight = 30;
        this.highlightPosition = 40;
        this.hideControls = false;
        this.rotated = 0;
        this.remoteSensitivity = 100;
        this.orientation = 1;
        this.cameraAppPackage = "";
        this.cameraAppActivity = "";
        this.finishedScriptForRating = false;
        this.hideTimer = false;
        this.mirrorHorizontal = false;
        this.context = context;
        // Stored values replace the defaults above; a default set here only survives for a field
        // that loadSettings does not read.
        this.loadSettings();
    }

    /**
     * Integer arithmetic truncates: 50 gives 12750 / 100 = 127, and 100 gives 255. The input is
     * not clamped, so 120 gives 306.
     */
    public static int percentToAlpha(int percent) {
        return (percent * 255) / 100;
    }

    public boolean isMirrorHorizontal() {
        return mirrorHorizontal;
    }

    /**
     * Persists through saveSettings, which also refreshes the display.
     */
    public void setMirrorHorizontal(boolean mirrorHorizontal) {
        this.mirrorHorizontal = mirrorHorizontal;
        saveSettings();
    }

    /**
     * True only for a non-null string that has a non-whitespace character and is not exactly
     * "null"; for example "  " and "null" give false, while " null " gives true.
     */
    public static boolean hasText(String text) {
        return (text != null && !text.isEmpty() && !text.trim().isEmpty() && !"null".equals(text));
    }

    /**
     * Reads every cached field from the Text file, then remote sensitivity from REMOTE. Each read
     * supplies its own default for a missing key, for example DELAY 5, SCROLL_SPEED 15 and
     * TEXT_SIZE 30.
     */
    public void loadSettings() {
        SharedPreferences prefs = context.getSharedPreferences("Text", Context.MODE_PRIVATE);
        this.delay = prefs.getInt("DELAY", 5);
        this.opacity = prefs.getInt("OPACITY", percentToAlpha(50));
        this.launchCamera = prefs.getInt("LUANCH_CAMERA", 0);
        this.mirrorState = prefs.getInt("MIRROR_STATE", 0);
        this.lineSpacing = prefs.getInt("LINE_SPACING", 3);
        this.alignment = prefs.getInt("ALIGNMENT", 2);
        this.launchCamera = prefs.getInt("LUANCH_CAMERA", 1);
        this.cameraAppPackage = prefs.getString("CAMERA_APP_PACKAGE", "");
        this.cameraAppActivity = prefs.getString("CAMERA_APP_ACTIVITY", "");
        this.loop = prefs.getInt("LOOP", 0);
        this.tapToStart = prefs.getBoolean("TAP_TO_START", true);
        // Key strings must match exactly the ones in saveSettings and the JSON helpers, since all
        // of them share these names.
        this.backgroundColor = prefs.getInt("BACGROUND_COLOLR", Color.BLACK);
        this.textColor = prefs.getInt("TEXT_COLOLR", Color.WHITE);
        this.margin = prefs.getInt("MARGIN", 2);
        this.highlight = prefs.getInt("Highlight", 30);
        this.highlightPosition = prefs.getInt("HIGHLIGHT_POSITION", 40);
        this.orientation = prefs.getInt("ORIENTATION", 1);
        this.rotated = prefs.getInt("ROTATED", 0);
        this.textSize = prefs.getFloat("TEXT_SIZE", 30f);
        this.scrollSpeed = prefs.getInt("SCROLL_SPEED", 15);
        this.startFloating = prefs.getBoolean("START_FLOATING", true);
        this.hideTimer = prefs.getBoolean("HIDE_TIMER", false);
        this.hideControls = prefs.getBoolean("HIDE_CONTROLS", false);
        this.mirrorHorizontal = prefs.getBoolean("MIRROR_HORIZONTAL", false);
        // Remote sensitivity is in its own file and is read last.
        prefs = context.getSharedPreferences("REMOTE", Context.MODE_PRIVATE);
        this.remoteSensitivity = prefs.getInt("REMOTE_SENSETIVITY", 100);
    }

    /**
     * Commits every general key, then refreshes the display. Text size, scroll speed and remote
     * sensitivity are not written here, so their setters must use their own save paths.
     */
    public void saveSettings() {
        SharedPreferences prefs = context.getSharedPreferences("Text", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putInt("DELAY", this.delay);
        prefEditor.putInt("OPACITY", this.opacity);
        prefEditor.putInt("BACGROUND_COLOLR", this.backgroundColor);
        prefEditor.putInt("TEXT_COLOLR", this.textColor);
        prefEditor.putInt("MIRROR_STATE", this.mirrorState);
        prefEditor.putInt("LUANCH_CAMERA", this.launchCamera);
        prefEditor.putInt("LINE_SPACING", this.lineSpacing);
        prefEditor.putInt("ALIGNMENT", this.alignment);
        prefEditor.putString("CAMERA_APP_PACKAGE", this.cameraAppPackage);
        prefEditor.putString("CAMERA_APP_ACTIVITY", this.cameraAppActivity);
        prefEditor.putInt("LOOP", this.loop);
        prefEditor.putBoolean("TAP_TO_START", this.tapToStart);
        prefEditor.putInt("MARGIN", this.margin);
        prefEditor.putInt("ORIENTATION", this.orientation);
        prefEditor.putInt("Highlight", this.highlight);
        prefEditor.putInt("HIGHLIGHT_POSITION", this.highlightPosition);
        prefEditor.putBoolean("START_FLOATING", this.startFloating);
        prefEditor.putBoolean("HIDE_TIMER", this.hideTimer);
        prefEditor.putBoolean("HIDE_CONTROLS", this.hideControls);
        prefEditor.putBoolean("MIRROR_HORIZONTAL", this.mirrorHorizontal);
        // commit writes synchronously, so storage is updated before refreshDisplay runs.
        prefEditor.commit();
        refreshDisplay();
    }

    /**
     * Chooses the screen to update from the context's type, checking in this order: a ZalvalixView
     * that has a full view, an appcompat ContextThemeWrapper around FloatingService, a
     * ScrollingActivity, a FloatingService, and finally the static FloatingService.instance if it
     * is set. Only the first match is refreshed; with no match and no instance, nothing happens.
     */
    private void refreshDisplay() {
        if (context instanceof ZalvalixView
                && context != null
                && ((ZalvalixView) context).getFullView() != null) {
            ((ZalvalixView) context)
                    .getFullView()
                    .post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    ((ZalvalixView) context).applySettings();
                                }
                            });
        } else if (context instanceof androidx.appcompat.view.ContextThemeWrapper
                && ((androidx.appcompat.view.ContextThemeWrapper) context).getBaseContext() instanceof FloatingService) {
            ((FloatingService) ((androidx.appcompat.view.ContextThemeWrapper) context).getBaseContext()).applySettings();
        } else if (context instanceof ScrollingActivity) {
            ((ScrollingActivity) context).applySettings();
        } else if (context instanceof FloatingService) {
            ((FloatingService) context).applySettings();
        } else {
            FloatingService instance = FloatingService.instance;
            if (instance != null) {
                instance.applySettings();
            }
        }
    }

    public void setStartFloating(boolean startFloating) {
        this.startFloating = startFloating;
        this.saveSettings();
    }

    public boolean isStartFloating() {
        return startFloating;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getCameraAppActivity() {
        return cameraAppActivity;
    }

    public boolean isTapToStart() {
        return tapToStart;
    }

    public String getCameraAppPackage() {
        return cameraAppPackage;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getAlignment() {
        return alignment;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * Saves only TEXT_SIZE, then refreshes; saveSettings never writes this key.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        this.saveTextSize();
        refreshDisplay();
    }

    public int getDelay() {
        return delay;
    }

    public boolean isHideTimer() {
        return hideTimer;
    }

    public int getHighlight() {
        return highlight;
    }

    public int getHighlightPosition() {
        return highlightPosition;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getLoop() {
        return loop;
    }

    public int getLaunchCamera() {
        return launchCamera;
    }

    public int getMargin() {
        return margin;
    }

    public int getMirrorState() {
        return mirrorState;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getRemoteSensitivity() {
        return remoteSensitivity;
    }

    public int getScrollSpeed() {
        return scrollSpeed;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.saveSettings();
    }

    public void setDelay(int delay) {
        this.delay = delay;
        this.saveSettings();
    }

    public void setHideTimer(boolean hideTimer) {
        this.hideTimer = hideTimer;
        this.saveSettings();
    }

    public void setHideControls(boolean hideControls) {
        this.hideControls = hideControls;
        this.saveSettings();
    }

    public boolean isHideControls() {
        return this.hideControls;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
        this.saveSettings();
    }

    public void setHighlightPosition(int position) {
        this.highlightPosition = position;
        this.saveSettings();
    }

    /**
     * Rereads FINISHED_SCRIPT_FOR_RATING on every call and updates the cached field, so a value
     * written elsewhere is seen; it is false when absent.
     */
    public boolean isFinishedScriptForRating() {
        SharedPreferences prefs = context.getSharedPreferences("Text", Context.MODE_PRIVATE);
        this.finishedScriptForRating = prefs.getBoolean("FINISHED_SCRIPT_FOR_RATING", false);
        return this.finishedScriptForRating;
    }

    /**
     * Writes only this key with a synchronous commit and does not refresh the display.
     */
    public void setFinishedScriptForRating(boolean finishedScriptForRating) {
        this.finishedScriptForRating = finishedScriptForRating;
        SharedPreferences prefs = context.getSharedPreferences("Text", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(
                "FINISHED_SCRIPT_FOR_RATING", finishedScriptForRating);
        prefEditor.commit();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        this.saveSettings();
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        this.saveSettings();
    }

    public void setLoop(int loop) {
        this.loop = loop;
        this.saveSettings();
    }

    public void setLaunchCamera(int launchCamera) {
        this.launchCamera = launchCamera;
        this.saveSettings();
    }

    public void setMargin(int margin) {
        this.margin = margin;
        this.saveSettings();
    }

    public void setMirrorState(int mirrorState) {
        this.mirrorState = mirrorState;
        this.saveSettings();
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        this.saveSettings();
    }

    /**
     * Writes only to the REMOTE file and skips the display refresh.
     */
    public void setRemoteSensitivity(int remoteSensitivity) {
        this.remoteSensitivity = remoteSensitivity;
        SharedPreferences prefs = context.getSharedPreferences("REMOTE", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putInt("REMOTE_SENSETIVITY", remoteSensitivity);
        prefEditor.commit();
    }

    /**
     * Stores only SCROLL_SPEED, then refreshes the display.
     */
    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
        this.saveScrollSpeed();
        this.refreshDisplay();
    }

    public void setCameraAppActivity(String cameraAppActivity) {
        this.cameraAppActivity = cameraAppActivity;
        this.saveSettings();
    }

    public void setCameraAppPackage(String cameraAppPackage) {
        this.cameraAppPackage = cameraAppPackage;
        this.saveSettings();
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
        this.saveSettings();
    }

    public void setTapToStart(boolean tapToStart) {
        this.tapToStart = tapToStart;
        this.saveSettings();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.saveSettings();
    }

    private void saveTextSize() {
        SharedPreferences prefs = context.getSharedPreferences("Text", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putFloat("TEXT_SIZE", this.textSize);
        prefEditor.commit();
    }

    /**
     * Unlike the other writers this uses apply, which updates memory at once and writes to disk in
     * the background; a read of these preferences right afterwards still sees the new value.
     */
    private void saveScrollSpeed() {
        SharedPreferences prefs = context.getSharedPreferences("Text", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putInt("SCROLL_SPEED", this.scrollSpeed);
        prefEditor.apply();
    }

    /**
     * Copies the palette from a ColorPalette built on the given context into the keys BG1 to BG5,
     * T1 to T5, and the selected indices sbg and st. If a put fails, the partly filled object is
     * returned instead of null.
     */
    public static JSONObject exportThemeJson(Context context) {
        ColorPalette colorPalette = new ColorPalette(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("BG1", colorPalette.getBackgroundColor1());
            jsonObject.put("BG2", colorPalette.getBackgroundColor2());
            jsonObject.put("BG3", colorPalette.getBackgroundColor3());
            jsonObject.put("BG4", colorPalette.getBackgroundColor4());
            jsonObject.put("BG5", colorPalette.getBackgroundColor5());
            jsonObject.put("T1", colorPalette.getTextColor1());
            jsonObject.put("T2", colorPalette.getTextColor2());
            jsonObject.put("T3", colorPalette.getTextColor3());
            jsonObject.put("T4", colorPalette.getTextColor4());
            jsonObject.put("T5", colorPalette.getTextColor5());
            jsonObject.put("sbg", colorPalette.getSelectedBackgroundColorIndex());
            jsonObject.put("st", colorPalette.getSelectedTextColorIndex());
            return jsonObject;
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    /**
     * Builds a fresh ZalvalixSettings, so the values come from storage and not from unsaved fields
     * of a live instance. Key names equal the preference keys, which lets importFromJson read them
     * back. Camera, launch-camera, start-floating and scroll-speed settings are not exported.
     */
    public static JSONObject exportSettingsJson(Context context) {
        JSONObject jsonObject = new JSONObject();
        ZalvalixSettings settings = new ZalvalixSettings(context);
        try {
            jsonObject.put("DELAY", settings.getDelay());
            jsonObject.put("OPACITY", settings.getOpacity());
            jsonObject.put("BACGROUND_COLOLR", settings.getBackgroundColor());
            jsonObject.put("TEXT_COLOLR", settings.getTextColor());
            jsonObject.put("MIRROR_STATE", settings.getMirrorState());
            jsonObject.put("LINE_SPACING", settings.getLineSpacing());
            jsonObject.put("ALIGNMENT", settings.getAlignment());
            jsonObject.put("LOOP", settings.getLoop());
            jsonObject.put("TAP_TO_START", settings.isTapToStart());
            jsonObject.put("MARGIN", settings.getMargin());
            jsonObject.put("ORIENTATION", settings.getOrientation());
            jsonObject.put("TEXT_SIZE", settings.getTextSize());
            jsonObject.put("MARGIN", settings.getMargin());
            jsonObject.put("Highlight", settings.getHighlight());
            jsonObject.put("ORIENTATION", settings.getOrientation());
            jsonObject.put("REMOTE_SENSETIVITY", settings.getRemoteSensitivity());
            jsonObject.put("HIDE_TIMER", settings.isHideTimer());
            jsonObject.put("HIDE_CONTROLS", settings.isHideControls());
            jsonObject.put("HIGHLIGHT_POSITION", settings.getHighlightPosition());
            jsonObject.put("MIRROR_HORIZONTAL", settings.isMirrorHorizontal());
            return jsonObject;
        } catch (JSONException ignored) {
            // On failure the error is logged and the partly filled object is still returned.
            Log.e("JSONERROR", "JSONERROR");
        }
        return jsonObject;
    }

    // Imports settings from a JSON string and saves them
    public static void importFromJson(ZalvalixView view, String json) {
        // A null view makes the call do nothing.
        if (view != null) {
            // Starts from the stored values, so settings the JSON lacks, such as camera, scroll
            // speed and start floating, keep their stored values when everything is saved.
            ZalvalixSettings settings = new ZalvalixSettings(view.getContext());
            try {
                // A string that is not a JSON object also lands in the empty catch, so the caller
                // gets no sign that the import failed.
                JSONObject jsonObject = new JSONObject(json);
                settings.delay = jsonObject.getInt("DELAY");
                settings.opacity = jsonObject.getInt("OPACITY");
                settings.mirrorState = jsonObject.getInt("MIRROR_STATE");
                settings.lineSpacing = jsonObject.getInt("LINE_SPACING");
                settings.alignment = jsonObject.getInt("ALIGNMENT");
                settings.loop = jsonObject.getInt("LOOP");
                settings.tapToStart = jsonObject.getBoolean("TAP_TO_START");
                settings.backgroundColor = jsonObject.getInt("BACGROUND_COLOLR");
                settings.textColor = jsonObject.getInt("TEXT_COLOLR");
                settings.margin = jsonObject.getInt("MARGIN");
                settings.orientation = jsonObject.getInt("ORIENTATION");
                settings.highlight = jsonObject.getInt("Highlight");
                settings.margin = jsonObject.getInt("MARGIN");
                settings.orientation = jsonObject.getInt("ORIENTATION");
                settings.remoteSensitivity = jsonObject.getInt("REMOTE_SENSETIVITY");
                settings.textSize = jsonObject.getInt("TEXT_SIZE");
                // These four keys are optional; when one is absent, the value loaded from storage
                // is kept.
                if (jsonObject.has("HIDE_TIMER")) {
                    settings.hideTimer = jsonObject.getBoolean("HIDE_TIMER");
                }
                if (jsonObject.has("HIDE_CONTROLS")) {
                    settings.hideControls = jsonObject.getBoolean("HIDE_CONTROLS");
                }
                if (jsonObject.has("HIGHLIGHT_POSITION")) {
                    settings.highlightPosition = jsonObject.getInt("HIGHLIGHT_POSITION");
                }
                if (jsonObject.has("MIRROR_HORIZONTAL")) {
                    settings.mirrorHorizontal = jsonObject.getBoolean("MIRROR_HORIZONTAL");
                }
                // Every key is read before anything is stored, so a missing or malformed key stores
                // none of the values.
                settings.setRemoteSensitivity(settings.remoteSensitivity);
                // Text size has its own key outside saveSettings, so it is written here with its
                // own refresh; saveSettings below then commits the rest and refreshes a second
                // time.
                settings.setTextSize(settings.textSize);
                settings.saveSettings();
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Copies a preset into this instance and into storage. setTextSize runs first and refreshes
     * the display. The plain fields assigned next are not stored until saveSettings at the end,
     * and setScrollSpeed refreshes once more in between, so the display can refresh three times.
     */
    public void applyPreset(app.preset.ZalvalixSettings settings) {
        setTextSize(settings.getFontSize());
        this.delay = settings.getDelay();
        this.opacity = settings.getOpacity();
        this.backgroundColor = settings.getBackgroundColor();
        this.textColor = settings.getTextColor();
        this.mirrorState = settings.getMirrored();
        this.launchCamera = settings.getLaunchCameraAutomatically();
        this.lineSpacing = settings.getSpaceBetweenLines();
        // The preset's getCenter value is stored directly as the alignment, so both must use the
        // same integer codes.
        this.alignment = settings.getCenter();
        this.cameraAppPackage = settings.getCameraPackageName();
        this.cameraAppActivity = settings.getCameraActivityName();
        this.loop = settings.getLoop();
        // Preset flags are ints in which only 1 means true.
        this.tapToStart = settings.getTapToPlay() == 1;
        this.margin = settings.getMargins();
        this.orientation = settings.getOrientation();
        this.highlight = settings.getHighlightedText();
        this.highlightPosition = settings.getHighlightPosition();
        this.hideTimer = settings.getHideTime() == 1;
        this.hideControls = settings.getHideControls() == 1;
        this.mirrorHorizontal = settings.getMirrorHorizontally() == 1;
        this.setScrollSpeed(settings.getSpeed());
        // The palette is written through ColorPalette.save, separately from this class's
        // preferences.
        ColorPalette colorPalette = new ColorPalette(this.context);
        colorPalette.setTextColor1(settings.getPresetTextColor1());
        colorPalette.setTextColor2(settings.getPresetTextColor2());
        colorPalette.setTextColor3(settings.getPresetTextColor3());
        colorPalette.setTextColor4(settings.getPresetTextColor4());
        colorPalette.setTextColor5(settings.getPresetTextColor5());
        colorPalette.setBackgroundColor1(settings.getPresetBackgroundColor1());
        colorPalette.setBackgroundColor2(settings.getPresetBackgroundColor2());
        colorPalette.setBackgroundColor3(settings.getPresetBackgroundColor3());
        colorPalette.setBackgroundColor4(settings.getPresetBackgroundColor4());
        colorPalette.setBackgroundColor5(settings.getPresetBackgroundColor5());
        colorPalette.setSelectedTextColorIndex(settings.getSelectedTextColorIndex());
        colorPalette.setSelectedBackgroundColorIndex(settings.getSelectedBackgroundColorIndex());
        colorPalette.save();
        // Commits all the general fields assigned above and refreshes the display.
        this.saveSettings();
    }
}
