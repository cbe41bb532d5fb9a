/*
 * Settings screen for a scrolling-text display: sliders, checkboxes, a chip and two rows of colour
 * swatches start from the values in ZalvalixSettings, write each change straight back to it, and
 * mirror the result on a preview TextView. initViews binds every view field and listener after
 * each setContentView, and onResume then calls loadSettings to re-read storage, recolour the
 * swatches from ColorPalette and reselect the saved swatches. A swatch's colour is held as its
 * text colour, so selection, the colour picker and ColorPalette all go through
 * getCurrentTextColor. The camera app is chosen through AppChooserHost: LoadAppsTask lists
 * activities off the main thread, showAppChooser displays them, and resolveSelectedApp matches
 * stored package and activity names back to a ResolveInfo that onAppSelected stores.
 */
package com.ixmefen.nanoteleprompter;

import ui.AppChooserHost;
import ui.FlagView;
import app.zalvalix.ui.LocalizedActivity;
import app.zalvalix.ui.ZalvalixSettings;
import preset.PresetBottomSheet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.chip.Chip;
import com.google.android.material.color.DynamicColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.slider.Slider;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressWarnings({"deprecation", "unused"})
public class SettingsActivity extends LocalizedActivity implements View.OnClickListener, AppChooserHost {
    // Static, so other classes can read it without this activity; onCreate sets it to appTheme2
    // when the stored theme choice is 2.
    public static int themeResId = R.style.AppTheme;


    // Replaced by initViews and by loadSettings; the listeners reach it through
    // SettingsActivity.this.settings, so they see whichever object is current.
    public ZalvalixSettings settings;
    // Attached to the background-row swatches. The clicked view must be a Button, because its text
    // colour is read as the chosen colour.
    public View.OnClickListener textColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onTextColorSelected((Button) view);
        }
    };
    // Set in onActivityResult for request code 777 and cleared in onResume after onCameraResult
    // runs, so the handler runs once per result.
    public boolean cameraResultPending = false;
    public View.OnClickListener backgroundColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackgroundColorSelected((Button) view);
        }
    };

    SettingsSlider marginSlider;
    SettingsSlider highlightSlider;

    SettingsSlider opacitySlider;

    SettingsSlider fontSizeSlider;
    SettingsSlider scrollSpeedSlider;
    TextView countdownLabel;
    TextView opacityLabel;
    CheckBox mirrorCheckBox;
    TextView highlightPositionLabel;

    CheckBox centerCheckBox;
    CheckBox loopCheckBox;
    CheckBox tapToStartCheckBox;
    CheckBox autoStartCheckBox;
    CheckBox hideTimerCheckBox;
    CheckBox hideControlsCheckBox;
    // The colour filter of the first orientation button before any highlight is applied;
    // highlightRotation puts it back on every button that is not selected.
    ColorFilter defaultColorFilter;
    ImageView iconView;
    LinearLayout topColorLayout;
    LinearLayout bottomColorLayout;
    TextView lineSpacingLabel;
    Chip styleChip;
    TextView sizeLabel;
    TextView scrollSpeedLabel;
    TextView appNameText;
    TextView previewText;
    // The swatch in each row that currently carries the check icon, set only in the two selection
    // handlers and read by the picker listeners and onSaveInstanceState.
    Button selectedBackgroundButton;
    Button selectedTextButton;
    // Picker listeners recolour the currently selected swatch of their row, not the button that
    // was clicked.
    View.OnClickListener textColorPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            changeColor(selectedTextButton);
        }
    };
    View.OnClickListener backgroundColorPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            changeColor(selectedBackgroundButton);
        }
    };
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    // Chooses the layout for the next menuDesign click and is flipped afterwards; it starts false
    // whichever layout onCreate picked.
    boolean altLayoutEnabled = false;
    SettingsSlider delaySlider;

    SettingsSlider lineSpacingSlider;
    SettingsSlider highlightPositionSlider;
    // One listener serves all eight sliders that initViews wires up; onSliderChanged chooses the
    // setting to update from slider.getId(), using the same ids initViews used to find the
    // SettingsSlider wrappers. Ids with no case are ignored.
    Slider.OnChangeListener sliderListener = new Slider.OnChangeListener() {

        @Override
        public void onValueChange(Slider slider, float value, boolean fromUser) {
            onSliderChanged(slider, value, fromUser);
        }

        public void onSliderChanged(Slider slider, float value, boolean fromUser) {
            // Fractional slider values are truncated toward zero, so 12.9 becomes 12 and -2.5
            // becomes -2.
            int progress =(int)value;
            switch (slider.getId()) {
                // The highlight label is looked up again on every change, since no field holds it.
                case R.id.highlightSeekBar:
                    SettingsActivity.this.settings.setHighlight(progress);
                    TextView highlightText = (TextView) SettingsActivity.this.findViewById(R.id.highlightLabel);
                    highlightText.setText(" " + progress + "%");

                    break;
                case R.id.delaySeekBar:

                    SettingsActivity.this.settings.setDelay(progress);
                    // Reads the delay back from settings and appends the "second" string directly
                    // after the number, with no space.
                    SettingsActivity.this.countdownLabel.setText(SettingsActivity.this.settings.getDelay() + SettingsActivity.this.getString(R.string.second));

                    break;
                // Text size is stored as the raw slider value; initViews restores it clamped to
                // 7..300.
                case R.id.fontSeekBar:
                    SettingsActivity.this.settings.setTextSize(progress);
                    TextView fontText = SettingsActivity.this.sizeLabel;
                    fontText.setText(" " + progress);

                    break;
                // The brightnessSeekBar slider sets the highlight position, shown as a bare number
                // with a leading space.
                case R.id.brightnessSeekBar:
                    SettingsActivity.this.settings.setHighlightPosition(progress);
                    TextView positionText = SettingsActivity.this.highlightPositionLabel;
                    positionText.setText(" " + progress);

                    break;
                case R.id.marginSeekBar: {
                    // Slider value is stored in steps of ten; 3 is the normal spacing
                    int spacingStep = (progress / 10) + 3;
                    // Progress 20 gives step 5 and progress -30 gives step 0. Because integer
                    // division truncates toward zero, -25 gives -2 and so step 1, not step 0.
                    SettingsActivity.this.settings.setLineSpacing(spacingStep);
                    // Turns the step into a line-height multiplier: step 5 gives (5 - 3) * 0.1 +
                    // 1.0 = 1.2, step 3 gives 1.0 and step 0 gives 0.7. setLineSpacing adds no
                    // extra spacing and only applies this multiplier.
                    float calculated = (float) ((SettingsActivity.this.settings.getLineSpacing() - 3) * 0.1) + 1.0F;


                    SettingsActivity.this.previewText.setLineSpacing(0.0f, calculated);
                    // Step 3 shows the "normal" string. Higher steps get an explicit plus sign, so
                    // step 5 shows +20 followed by the percent string.
                    if (SettingsActivity.this.settings.getLineSpacing() == 3) {
                        SettingsActivity settingsActivity = SettingsActivity.this;
                        TextView textView = settingsActivity.lineSpacingLabel;
                        textView.setText(settingsActivity.getResources().getString(R.string.normal));

                    } else if (SettingsActivity.this.settings.getLineSpacing() > 3) {
                        TextView textView2 = SettingsActivity.this.lineSpacingLabel;
                        textView2.setText("+" + ((SettingsActivity.this.settings.getLineSpacing() - 3) * 10 ) + SettingsActivity.this.getString(R.string.percent));

                    } else {
                        TextView textView3 = SettingsActivity.this.lineSpacingLabel;
                        // Lower steps already carry a minus sign from the subtraction, so step 1
                        // shows -20 and no prefix is added.
                        textView3.setText("" + ((SettingsActivity.this.settings.getLineSpacing() - 3) * 10 ) + SettingsActivity.this.getString(R.string.percent));

                    }

                }
                break;
                case R.id.paddingSeekBar:
                    // Margin is stored as half the slider value using integer division: 35 stores
                    // 17, which initViews doubles back to 34. The label shows the raw slider
                    // value, not the stored margin.
                    SettingsActivity.this.settings.setMargin(progress / 2);

                    TextView marginText = (TextView) SettingsActivity.this.findViewById(R.id.marginValueLabel);
                    marginText.setText(" " + progress + "%");
                    break;
                case R.id.speedSeekBar: {
                    SettingsActivity settingsActivity2 = SettingsActivity.this;
                    // The slider works in percent but opacity is stored as alpha: 50 becomes 127
                    // and 100 becomes 255. The label keeps showing the percentage.
                    int alpha = toAlpha(settingsActivity2, progress);
                    settingsActivity2.settings.setOpacity(alpha);
                    TextView textView6 = SettingsActivity.this.opacityLabel;
                    textView6.setText(progress + SettingsActivity.this.getString(R.string.percent));
                }


                break;
                // The transperencySeekBar slider sets the scroll speed, stored and shown as the
                // raw value.
                case R.id.transperencySeekBar:
                    SettingsActivity.this.settings.setScrollSpeed(progress);
                    SettingsActivity.this.scrollSpeedLabel.setText("" + progress);

                    break;
            }


        }
    };

    // Static access to percentToAlpha for the slider listener.
    static int toAlpha(SettingsActivity settingsActivity, int percent) {
        return settingsActivity.percentToAlpha(percent);
    }

    // Static forwarder used by the centre checkbox listener.
    static void applyCenterAlignment(SettingsActivity settingsActivity, boolean centered) {
        settingsActivity.setCenterAlignment(centered);
    }

    // Entry point for a list choice. It re-resolves the names instead of taking a ResolveInfo, so
    // the same lookup serves both stored and newly picked apps.
    static void launchAppByName(String packageName, String activityName, AppChooserHost appChooserHost) {
        resolveSelectedApp(packageName, activityName, appChooserHost);
    }

    // launcherMode is true when the list holds launcher apps. For a camera-app list, the extra button
    // reloads the list in launcher mode. For a launcher list on API 30 and above, the button
    // explains the limited app visibility and offers to turn off auto start.
    public static void showAppChooser(final ArrayAdapter arrayAdapter, final AppChooserHost appChooserHost, final boolean launcherMode) {
        // Built on the host's context, so the dialog belongs to whichever screen implements
        // AppChooserHost.
        androidx.appcompat.app.AlertDialog.Builder builder = new MaterialAlertDialogBuilder(appChooserHost.getHostContext());
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int which) {
                // Only the package and activity names are passed on. resolveSelectedApp looks them
                // up again, searching video-camera activities before launcher ones.
                AppInfo appInfo = (AppInfo) arrayAdapter.getItem(which);
                SettingsActivity.launchAppByName(appInfo.packageName, appInfo.activityName, appChooserHost);
            }
        });

        if (!launcherMode) {
            // Below API 30 the extra button is labelled refreshApps, otherwise all_apps. A
            // launcher list below API 30 gets no extra button.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                builder.setPositiveButton(R.string.refreshApps, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int which) {
                        SettingsActivity.loadAppList(true, appChooserHost);
                    }
                });
            } else {
                builder.setPositiveButton(R.string.all_apps, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        SettingsActivity.loadAppList(true, appChooserHost);
                    }
                });
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            builder.setPositiveButton(R.string.limited_access, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialogInterface, int which) {
                    // A second dialog. disable_auto_start unchecks the auto-start box, and its
                    // checked-change listener then stores 0; cancel only closes the dialog.
                    new MaterialAlertDialogBuilder(appChooserHost.getHostContext()).setMessage(R.string.apps_dialog_message).setPositiveButton(R.string.disable_auto_start, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int which) {
                            appChooserHost.uncheckAutoStart();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {


                        public void onClick(DialogInterface dialogInterface, int which) {
                        }
                    }).show();
                }

            });

        }
        // The item list and the optional button are all set up before the dialog is shown.
        builder.show();

    }

    // Converts a 0-100 percentage to a 0-255 alpha value
    private int percentToAlpha(int percent) {
        // 50 gives 50 * 255 / 100 = 12750 / 100 = 127 with integer division; 0 gives 0 and 100
        // gives 255.
        return ((percent * 255) / 100);
    }

    // Finds the activity matching both stored names and hands its ResolveInfo to the host. Both
    // the activity class name and the package must match exactly.
    private static void resolveSelectedApp(String packageName, String activityName, AppChooserHost appChooserHost) {
        // When either name fails ZalvalixSettings.hasText, the fallback camera app is used instead
        // and no lookup is done.
        if (!ZalvalixSettings.hasText(activityName) || !ZalvalixSettings.hasText(packageName)) {
            SettingsActivity.resolveFallbackApp(appChooserHost);


            return;
        }
        Context context = appChooserHost.getHostContext();
        // Video-camera activities are searched first, so a stored camera app resolves without
        // listing every launcher app.
        Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
        List<ResolveInfo> cameraApps = context.getPackageManager().queryIntentActivities(cameraIntent, 0);
        Log.e("APPSGEt", "name " + cameraApps.size());

        for (ResolveInfo resolveInfo : cameraApps) {
            Log.e("APPSGEt", resolveInfo.activityInfo.name + "  " + activityName + "    " + resolveInfo.activityInfo.applicationInfo.packageName + " " + packageName);
            if (resolveInfo.activityInfo.name.equals(activityName) && resolveInfo.activityInfo.applicationInfo.packageName.equals(packageName)) {
                appChooserHost.onAppSelected(resolveInfo);
                return;
            }
        }

        // Launcher activities are searched next, which covers apps picked from the launcher-mode
        // list. If neither list holds the pair, nothing is selected and the app name and icon on
        // screen stay as they were.
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> items = context.getPackageManager().queryIntentActivities(launcherIntent, 0);

        Log.e("APPSGEt", "name " + items.size());

        for (ResolveInfo resolveInfo : items) {


            Log.e("APPSGEt", resolveInfo.activityInfo.name + "  " + activityName + "    " + resolveInfo.activityInfo.applicationInfo.packageName + " " + packageName);
            if (resolveInfo.activityInfo.name.equals(activityName) && resolveInfo.activityInfo.applicationInfo.packageName.equals(packageName)) {
                appChooserHost.onAppSelected(resolveInfo);
                return;
            }

        }
    }

    // Stores the text alignment, centred or start-aligned. The check in initViews and
    // loadSettings relies on the centred value.
    private void setCenterAlignment(boolean centered) {
        // The centred branch returns early. The other branch uses start alignment and START
        // gravity, which follow text direction, so right-to-left text starts on the right.
        if (centered) {
            this.settings.setAlignment(View.TEXT_ALIGNMENT_CENTER);
            this.previewText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            this.previewText.setGravity(Gravity.CENTER);
            return;
        }
        this.settings.setAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        this.previewText.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_START);
        this.previewText.setGravity(Gravity.START);
    }

    // When launcherMode is false, only video-camera activities are listed.
    static void loadAppList(boolean launcherMode, AppChooserHost appChooserHost) {
        // execute runs the task on AsyncTask's background executor; the flag arrives as bools[0]
        // in loadAppsInBackground.
        LoadAppsTask loadAppsTask = new LoadAppsTask(appChooserHost);
        loadAppsTask.execute(new Boolean[]{launcherMode});

    }

    // Picks a video-camera activity when no app is stored: the first system-installed match if
    // there is one, otherwise the first match of any kind. With no match, nothing is selected. The
    // choice goes through onAppSelected, which also stores it as the chosen app.
    public static void resolveFallbackApp(AppChooserHost appChooserHost) {
        Context context = appChooserHost.getHostContext();

        Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(cameraIntent, 0);

        // MATCH_SYSTEM_ONLY limits results to apps installed on the system image, so a
        // preinstalled camera is preferred over ones the user added.
        List<ResolveInfo> items = context.getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_SYSTEM_ONLY);
        Log.e("APPPS", "size" + items.size());

        if (items.size() > 0) {
            appChooserHost.onAppSelected(items.get(0));

        } else {
            // Without the flag every visible video-camera activity matches; the list is taken in
            // the order the package manager returns it.
            items = context.getPackageManager().queryIntentActivities(cameraIntent, 0);
            if (items != null && items.size() > 0) {
                appChooserHost.onAppSelected(items.get(0));

            }
        }

    }

    // Recolours the two swatch rows from ColorPalette. Children 0-4 of the first row get
    // background colours 1-5, children 0-4 of the second row get text colours 1-5, and child 5 of
    // each row gets a transparent fill. Each swatch's text colour is set equal to its fill,
    // because the selection and picker code read a swatch's colour through getCurrentTextColor.
    // Both rows need at least six children, and children 0-4 must be Buttons.
    public static void tintColorButtons(LinearLayout linearLayout, LinearLayout linearLayout2, Context context) {
        ColorPalette colorPalette = new ColorPalette(context);
        // mutate() gives each swatch its own drawable state. Without it, drawables loaded from
        // R.drawable.button can share state, and setting one colour would recolour the others.
        // changeColor also depends on these backgrounds being GradientDrawables.
        GradientDrawable backgroundDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.button).mutate();
        backgroundDrawable.setColor(colorPalette.getBackgroundColor1());
        ((Button) linearLayout.getChildAt(0)).setTextColor(colorPalette.getBackgroundColor1());
        linearLayout.getChildAt(0).setBackground(backgroundDrawable);

        GradientDrawable backgroundDrawable2 = (GradientDrawable) context.getResources().getDrawable(R.drawable.button).mutate();
        backgroundDrawable2.setColor(colorPalette.getBackgroundColor2());
        ((Button) linearLayout.getChildAt(1)).setTextColor(colorPalette.getBackgroundColor2());
        linearLayout.getChildAt(1).setBackground(backgroundDrawable2);

        GradientDrawable backgroundDrawable3 = (GradientDrawable) context.getResources().getDrawable(R.drawable.button).mutate();
        backgroundDrawable3.setColor(colorPalette.getBackgroundColor3());
        ((Button) linearLayout.getChildAt(2)).setTextColor(colorPalette.getBackgroundColor3());
        linearLayout.getChildAt(2).setBackground(backgroundDrawable3);

        GradientDrawable backgroundDrawable4 = (GradientDrawable) context.getResources().getDrawable(R.drawable.button).mutate();
        backgroundDrawable4.setColor(colorPalette.getBackgroundColor4());
        ((Button) linearLayout.getChildAt(3)).setTextColor(colorPalette.getBackgroundColor4());
        linearLayout.getChildAt(3).setBackground(backgroundDrawable4);

        GradientDrawable backgroundDrawable5 = (GradientDrawable) context.getResources().getDrawable(R.drawable.button).mutate();
        backgroundDrawable5.setColor(colorPalette.getBackgroundColor5());
        ((Button) linearLayout.getChildAt(4)).setTextColor(colorPalette.getBackgroundColor5());
        linearLayout.getChildAt(4).setBackground(backgroundDrawable5);

        // Child 5 gets a transparent fill, and its text colour is left unchanged.
        GradientDrawable backgroundDrawable6 = (GradientDrawable) context.getResources().getDrawable(R.drawable.button).mutate();
        backgroundDrawable6.setColor(Color.TRANSPARENT);
        linearLayout.getChildAt(5).setBackground(backgroundDrawable6);

        GradientDrawable backgroundDrawable7 = (GradientDrawable) context.getResources().getDrawable(R.drawable.button).mutate();
        backgroundDrawable7.setColor(colorPalette.getTextColor1());
        ((Button) linearLayout2.getChildAt(0)).setTextColor(colorPalette.getTextColor1());
        linearLayout2.getChildAt(0).setBackground(backgroundDrawable7);

        GradientDrawable backgroundDrawable8 = (GradientDrawable) context.getResources().getDrawable(R.drawable.button).mutate();
        backgroundDrawable8.setColor(colorPalette.getTextColor2());
        ((Button) linearLayout2.getChildAt(1)).setTextColor(colorPalette.getTextColor2());
        linearLayout2.getChildAt(1).setBackground(backgroundDrawable8);

        GradientDrawable backgroundDrawable9 = (GradientDrawable) context.getResources().getDrawable(R.drawable.button).mutate();
        backgroundDrawable9.setColor(colorPalette.getTextColor3());
        ((Button) linearLayout2.getChildAt(2)).setTextColor(colorPalette.getTextColor3());
        linearLayout2.getChildAt(2).setBackground(backgroundDrawable9);

        GradientDrawable backgroundDrawable10 = (GradientDrawable) context.getResources().getDrawable(R.drawable.button).mutate();
        backgroundDrawable10.setColor(colorPalette.getTextColor4());
        ((Button) linearLayout2.getChildAt(3)).setTextColor(colorPalette.getTextColor4());
        linearLayout2.getChildAt(3).setBackground(backgroundDrawable10);

        GradientDrawable backgroundDrawable11 = (GradientDrawable) context.getResources().getDrawable(R.drawable.button).mutate();
        backgroundDrawable11.setColor(colorPalette.getTextColor5());
        ((Button) linearLayout2.getChildAt(4)).setTextColor(colorPalette.getTextColor5());
        linearLayout2.getChildAt(4).setBackground(backgroundDrawable11);

        GradientDrawable backgroundDrawable12 = (GradientDrawable) context.getResources().getDrawable(R.drawable.button).mutate();
        backgroundDrawable12.setColor(Color.TRANSPARENT);
        linearLayout2.getChildAt(5).setBackground(backgroundDrawable12);

    }

    // Called from the limited-access dialog in showAppChooser. The setting is written by the
    // checkbox listener only if the box was checked.
    @Override
    public void uncheckAutoStart() {
        autoStartCheckBox.setChecked(false);
    }

    // Stores 1 or 0 and mirrors the preview by negating its X scale. The direction chip can be
    // used only while mirroring is on. This method does not read isMirrorHorizontal, so the
    // preview shows a left-right flip for either chip choice.
    void setMirrorEnabled(boolean mirrorOn) {
        this.styleChip.setEnabled(mirrorOn);
        if (mirrorOn) {
            this.settings.setMirrorState(1);
            this.previewText.setScaleX(-1.0f);
            this.previewText.setScaleY(1.0f);
            this.previewText.setTranslationX(1.0f);
            return;
        }
        this.settings.setMirrorState(0);
        this.previewText.setScaleX(1.0f);
        this.previewText.setScaleY(1.0f);
        this.previewText.setTranslationX(1.0f);
    }

    // Must run after every setContentView, because it rebinds every view field to the current
    // layout. It builds a fresh ZalvalixSettings, attaches listeners, copies stored values into
    // the views, and defers swatch icons and the colour selection until after layout.
    public void initViews() {
        this.settings = new ZalvalixSettings(this);


        // The slider fields are named by what onSliderChanged stores for their ids: speedSeekBar
        // drives opacity, transperencySeekBar drives scroll speed and brightnessSeekBar drives
        // highlight position.
        lineSpacingSlider = findViewById(R.id.marginSeekBar);
        lineSpacingSlider.setListener(sliderListener);
        highlightPositionSlider = findViewById(R.id.brightnessSeekBar);
        highlightPositionSlider.setListener(sliderListener);
        delaySlider = findViewById(R.id.delaySeekBar);
        delaySlider.setListener(sliderListener);
        opacitySlider = findViewById(R.id.speedSeekBar);
        fontSizeSlider = findViewById(R.id.fontSeekBar);
        marginSlider = findViewById(R.id.paddingSeekBar);
        highlightSlider = findViewById(R.id.highlightSeekBar);
        scrollSpeedSlider = findViewById(R.id.transperencySeekBar);

        marginSlider.setListener(sliderListener);
        highlightSlider.setListener(sliderListener);
        opacitySlider.setListener(sliderListener);
        fontSizeSlider.setListener(sliderListener);
        scrollSpeedSlider.setListener(sliderListener);


        this.lineSpacingLabel = (TextView) findViewById(R.id.marginLabel);
        this.sizeLabel = (TextView) findViewById(R.id.fontLabel);
        this.countdownLabel = (TextView) findViewById(R.id.delayLabel);
        this.scrollSpeedLabel = (TextView) findViewById(R.id.transperencyLabel);
        this.highlightPositionLabel = (TextView) findViewById(R.id.brightnessLabel);
        this.opacityLabel = (TextView) findViewById(R.id.speedValueLabel);
        this.previewText = (TextView) findViewById(R.id.previewTextView);


        mirrorCheckBox = findViewById(R.id.mirrorCheckBox);
        styleChip = findViewById(R.id.textFormatButton);

        centerCheckBox = findViewById(R.id.centerCheckBox);
        loopCheckBox = findViewById(R.id.boldCheckBox);
        tapToStartCheckBox = findViewById(R.id.italicCheckBox);
        appNameText = findViewById(R.id.appNameText);
        iconView = findViewById(R.id.appIcon);


        hideTimerCheckBox = findViewById(R.id.hideStatusCheckBox);
        hideControlsCheckBox = findViewById(R.id.keepScreenOnCheckBox);


        // removeTextButton opens the preset sheet in Loading mode, and addTextButton below opens
        // it in Saving mode; each tag names its sheet in the fragment manager.
        findViewById(R.id.removeTextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PresetBottomSheet presetBottomSheet = new PresetBottomSheet();
                presetBottomSheet.setMode(PresetBottomSheet.Mode.Loading);
                presetBottomSheet.show(SettingsActivity.this.getSupportFragmentManager(), "BOTTOM_SHEET_PRESET_LOAD");
            }
        });

        findViewById(R.id.addTextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PresetBottomSheet presetBottomSheet = new PresetBottomSheet();
                presetBottomSheet.setMode(PresetBottomSheet.Mode.Saving);
                presetBottomSheet.show(SettingsActivity.this.getSupportFragmentManager(), "BOTTOM_SHEET_PRESET_SAVE");
            }
        });

        // Removes every key in the SP_PARMETERS preference file. commit writes synchronously, so
        // the keys are gone before the toast shows.
        findViewById(R.id.textDatabaseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = getSharedPreferences("SP_PARMETERS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.commit();
                Toast.makeText(SettingsActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();
            }
        });


        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.orientationLayout);
        // Read before highlightRotation tints anything, so it holds the button's untinted filter.
        this.defaultColorFilter = ((ImageButton) linearLayout.getChildAt(0)).getColorFilter();
        int i1 = 0;
        while (i1 < linearLayout.getChildCount()) {
            linearLayout.getChildAt(i1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each orientation button's own rotation is the value stored, for example 90
                    // for a button rotated 90 degrees, so the layout's rotations define which
                    // orientations exist. The int cast drops any fraction.
                    SettingsActivity.this.settings.setOrientation((int) view.getRotation());
                    SettingsActivity.this.highlightRotation(SettingsActivity.this.settings.getOrientation());
                }
            });
            i1++;
        }

        highlightRotation(this.settings.getOrientation());

        // The checkbox listeners are attached further down, so setChecked here does not store
        // anything. setMirrorEnabled and setCenterAlignment are called directly to apply the
        // stored state to the preview.
        if (this.settings.getMirrorState() == 1) {
            this.mirrorCheckBox.setChecked(true);
            setMirrorEnabled(true);
        }

        // The centred alignment is what setCenterAlignment(true) stores. Any other stored
        // alignment leaves the checkbox unchecked.
        if (this.settings.getAlignment() == View.TEXT_ALIGNMENT_CENTER) {
            this.centerCheckBox.setChecked(true);
            setCenterAlignment(true);
        }

        if (this.settings.isMirrorHorizontal()) {
            this.styleChip.setText(R.string.horizontal);

        }

        // Loop is stored as the int 1 or 0, while tap-to-start and the two hide options are
        // booleans.
        if (this.settings.getLoop() == 1) {
            this.loopCheckBox.setChecked(true);
        }


        if (this.settings.isTapToStart()) {
            this.tapToStartCheckBox.setChecked(true);
        }

        if (this.settings.isHideTimer()) {
            this.hideTimerCheckBox.setChecked(true);
        }

        if (this.settings.isHideControls()) {
            this.hideControlsCheckBox.setChecked(true);
        }


        // Each tap flips the stored direction, relabels the chip, and keeps it checked, so the
        // chip shows the current choice rather than acting as a toggle.
        styleChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setMirrorHorizontal(!settings.isMirrorHorizontal());
                styleChip.setText(settings.isMirrorHorizontal() ? R.string.horizontal : R.string.vertical);
                styleChip.setChecked(true);
            }
        });

        this.mirrorCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean bMirror) {
                SettingsActivity.this.setMirrorEnabled(bMirror);
            }
        });

        this.centerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean centerAlign) {
                SettingsActivity.applyCenterAlignment(SettingsActivity.this, centerAlign);
            }
        });

        this.loopCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean loop) {
                if (loop) {
                    SettingsActivity.this.settings.setLoop(1);
                } else {
                    SettingsActivity.this.settings.setLoop(0);
                }
            }
        });

        this.tapToStartCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean bTapToStart) {
                SettingsActivity.this.settings.setTapToStart(bTapToStart);
            }
        });

        this.hideTimerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean hideTimer) {
                SettingsActivity.this.settings.setHideTimer(hideTimer);
            }
        });

        this.hideControlsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean hideControls) {
                SettingsActivity.this.settings.setHideControls(hideControls);
            }
        });

        // Every child of the background row, including the last, first gets the selection
        // listener; the next step then replaces the last child's listener with the picker
        // listener.
        this.topColorLayout = findViewById(R.id.topColorLayout);
        int childCount2 = this.topColorLayout.getChildCount();
        for (int i2 = 0; i2 < childCount2; i2++) {
            this.topColorLayout.getChildAt(i2).setOnClickListener(this.backgroundColorClickListener);
        }
        this.topColorLayout.getChildAt(this.topColorLayout.getChildCount() - 1).setOnClickListener(this.backgroundColorPickListener);

        this.bottomColorLayout = findViewById(R.id.bottomColorLayout);
        int childCount3 = this.bottomColorLayout.getChildCount();

        // The text-row loop stops one child short, so the last text swatch only ever gets the
        // picker listener.
        for (int i3 = 0; i3 < childCount3 - 1; i3++) {
            this.bottomColorLayout.getChildAt(i3).setOnClickListener(this.textColorClickListener);
        }

        this.bottomColorLayout.getChildAt(this.bottomColorLayout.getChildCount() - 1).setOnClickListener(this.textColorPickListener);


        // The preview starts with the stored colours. restoreColorSelections, posted below, later
        // sets both again from the selected swatches.
        this.previewText.setBackgroundColor(this.settings.getBackgroundColor());
        this.previewText.setTextColor(this.settings.getTextColor());
        // Reverses percentToAlpha: alpha 127 gives ceil(49.8) = 50 and 255 gives 100. Rounding up
        // maps every alpha made from a whole percent back to that percent.
        double round = Math.ceil(this.settings.getOpacity() * 100.0F / 255.0F);
        if (round > 100.0d) {
            round = 100.0d;
        }
        if (round < 0.0d) {
            round = 0.0d;
        }
        // The int cast drops any fraction, and the result is held within 7..300.
        int textSize = (int) this.settings.getTextSize();
        if (textSize > 300) {
            textSize = 300;
        }
        if (textSize < 7) {
            textSize = 7;
        }

        // Doubles the stored half-margin back to the slider scale: stored 17 gives 34, and stored
        // 50 gives 100, which is held at 80.
        int margin = this.settings.getMargin() * 2;
        if (margin > 80) {
            margin = 80;
        }
        int margin2 = margin < 0 ? 0 : margin;
        // Highlight is held within 5..100 and delay within 0..30.
        int highlight = this.settings.getHighlight();
        int highlight2 = highlight < 5 ? 5 : highlight;
        int highlight3 = highlight2 > 100 ? 100 : highlight2;
        int delay = this.settings.getDelay();
        int delay2 = delay < 0 ? 0 : delay;
        if (delay2 > 30) {
            delay2 = 30;
        }

        // Turns the stored step back into a slider value: step 3 gives 0, step 5 gives 20, step 0
        // gives -30. Above step 13 the value is held at 100, and below step 0 at -30.
        int lineSpacing = (this.settings.getLineSpacing() - 3) * 10;
        int lineSpacing2 = lineSpacing > 100 ? 100 : lineSpacing;
        int lineSpacing3 = lineSpacing2 < -30 ? -30 : lineSpacing2;
        int highlightPosition = this.settings.getHighlightPosition();
        int highlightPosition2 = highlightPosition > 100 ? 100 : highlightPosition;
        int highlightPosition3 = highlightPosition2 < 0 ? 0 : highlightPosition2;
        int scrollSpeed = this.settings.getScrollSpeed();
        int scrollSpeed2 = scrollSpeed > 100 ? 100 : scrollSpeed;
        int scrollSpeed3 = scrollSpeed2 < 0 ? 0 : scrollSpeed2;

        // The slider listeners are already attached, so these calls can reach onSliderChanged,
        // which rewrites the stored values and labels from the clamped numbers.
        this.scrollSpeedSlider.getSlider().setValue(scrollSpeed3);
        this.opacitySlider.getSlider().setValue((int) round);
        this.fontSizeSlider.getSlider().setValue(textSize);
        this.marginSlider.getSlider().setValue(margin2);
        this.highlightPositionSlider.getSlider().setValue(highlightPosition3);
        this.highlightSlider.getSlider().setValue(highlight3);
        this.delaySlider.getSlider().setValue(delay2);
        this.lineSpacingSlider.getSlider().setValue(lineSpacing3);


        // Tapping the app row lists video-camera apps, not launcher apps.
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.appChooserLayout);
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsActivity.loadAppList(false, SettingsActivity.this);
            }
        });
        // Shows the stored app's icon and name, or picks and stores a fallback camera app when no
        // names are stored.
        SettingsActivity.resolveSelectedApp(this.settings.getCameraAppPackage(), this.settings.getCameraAppActivity(), this);
        this.autoStartCheckBox = (CheckBox) findViewById(R.id.autoStartCheckBox);
        // The state is restored before the listener is attached, so restoring it stores nothing.
        if (this.settings.getLaunchCamera() == 1) {
            this.autoStartCheckBox.setChecked(true);
        }
        this.autoStartCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean launchCamera) {
                if (launchCamera) {
                    SettingsActivity.this.settings.setLaunchCamera(1);
                } else {
                    SettingsActivity.this.settings.setLaunchCamera(0);
                }
            }
        });
        // Deferred until after the layout pass, because setButtonDrawable centres icons using the
        // button width, which is 0 before layout. The last child of each row gets the radio icon
        // that marks it as the picker entry.
        this.topColorLayout.post(new Runnable() {
            @Override
            public void run() {
                SettingsActivity.this.setButtonDrawable((Button) SettingsActivity.this.topColorLayout.getChildAt(SettingsActivity.this.topColorLayout.getChildCount() - 1), R.drawable.ic_radio_button_checked_black_24dp);
                SettingsActivity.this.setButtonDrawable((Button) SettingsActivity.this.bottomColorLayout.getChildAt(SettingsActivity.this.bottomColorLayout.getChildCount() - 1), R.drawable.ic_radio_button_checked_black_24dp);
                SettingsActivity.this.restoreColorSelections();
            }
        });

    }

    // Clears the icon from every background swatch except the last, which keeps its picker icon.
    // It then checks the chosen swatch and stores its layout index in ColorPalette and its colour
    // in settings.
    public void onBackgroundColorSelected(Button button) {
        int currentTextColor = button.getCurrentTextColor();
        this.previewText.setBackground(new ColorDrawable(currentTextColor));
        for (int i = 0; i < this.topColorLayout.getChildCount() - 1; i++) {
            ((Button) this.topColorLayout.getChildAt(i)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
        setButtonDrawable(button, R.drawable.ic_check_black_24dp);
        ColorPalette colorPalette = new ColorPalette(this);
        this.selectedBackgroundButton = button;
        colorPalette.setSelectedBackgroundColorIndex(this.topColorLayout.indexOfChild(button));
        colorPalette.save();
        this.settings.setBackgroundColor(this.selectedBackgroundButton.getCurrentTextColor());
    }


    // Same flow as the background handler for the text row. The preview and settings take the
    // swatch's text colour before the icons are updated.
    public void onTextColorSelected(Button button) {
        int currentTextColor = button.getCurrentTextColor();
        this.previewText.setTextColor(currentTextColor);
        this.settings.setTextColor(currentTextColor);
        for (int i = 0; i < this.bottomColorLayout.getChildCount() - 1; i++) {
            ((Button) this.bottomColorLayout.getChildAt(i)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
        setButtonDrawable(button, R.drawable.ic_check_black_24dp);
        ColorPalette colorPalette = new ColorPalette(this);
        this.selectedTextButton = button;
        colorPalette.setSelectedTextColorIndex(this.bottomColorLayout.indexOfChild(button));
        colorPalette.save();
        this.settings.setTextColor(this.selectedTextButton.getCurrentTextColor());
    }


    // Stores both names so resolveSelectedApp can find this activity again, then shows its icon
    // and label.
    @Override
    public void onAppSelected(ResolveInfo resolveInfo) {
        this.settings.setCameraAppActivity(resolveInfo.activityInfo.name);
        this.settings.setCameraAppPackage(resolveInfo.activityInfo.applicationInfo.packageName);
        this.iconView.setImageDrawable(resolveInfo.loadIcon(getPackageManager()));
        this.appNameText.setText(resolveInfo.loadLabel(getPackageManager()).toString());
    }

    // Reapplies the saved swatch indexes through the selection handlers. The stored background and
    // text colours therefore follow the swatches' current colours, not the colour values saved
    // earlier.
    void restoreColorSelections() {
        ColorPalette colorPalette = new ColorPalette(this);
        int backgroundSelection = colorPalette.getSelectedBackgroundColorIndex();
        setButtonDrawable((Button) this.topColorLayout.getChildAt(backgroundSelection), R.drawable.ic_check_black_24dp);
        onBackgroundColorSelected((Button) this.topColorLayout.getChildAt(backgroundSelection));
        int textSelection = colorPalette.getSelectedTextColorIndex();
        setButtonDrawable((Button) this.bottomColorLayout.getChildAt(textSelection), R.drawable.ic_check_black_24dp);
        onTextColorSelected((Button) this.bottomColorLayout.getChildAt(textSelection));
    }

    public void onCameraResult() {
    }

    // Puts the icon on the button's left and pads it so the icon sits in the middle: a 120px
    // button with a 48px icon gets 60 - 24 = 36px of left padding.
    public void setButtonDrawable(Button button, int drawableRes) {
        Drawable drawable = getResources().getDrawable(drawableRes);
        button.setPadding((button.getWidth() / 2) - (drawable.getIntrinsicWidth() / 2), 0, 0, 0);
        button.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    // Tints the orientation button whose rotation equals the stored orientation with the theme's
    // colorPrimary, and resets every other button to defaultColorFilter. The comparison is exact,
    // so an orientation that matches no button leaves all of them untinted.
    public void highlightRotation(int rotation) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.orientationLayout);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.tint, typedValue, true);
        for (int i2 = 0; i2 < linearLayout.getChildCount(); i2++) {
            if (linearLayout.getChildAt(i2).getRotation() == (float) rotation) {
                TypedValue typedValue2 = new TypedValue();
                getTheme().resolveAttribute(R.attr.colorPrimary, typedValue2, true);
                ((ImageButton) linearLayout.getChildAt(i2)).setColorFilter(typedValue2.data, PorterDuff.Mode.SRC_IN);
            } else {
                ((ImageButton) linearLayout.getChildAt(i2)).setColorFilter(this.defaultColorFilter);
            }
        }
    }


    // Re-reads storage and pushes the values into views that initViews has already bound, so
    // initViews must run first. Unlike initViews, it sets both states of every checkbox. The
    // listeners are attached by now, so any setChecked that changes a state also writes the same
    // value back.
    public void loadSettings() {
        this.settings = new ZalvalixSettings(this);
        // setMirrorEnabled and setCenterAlignment are still called directly, because setChecked
        // notifies listeners only when the state actually changes.
        if (this.settings.getMirrorState() == 1) {
            this.mirrorCheckBox.setChecked(true);
            setMirrorEnabled(true);
        } else {
            this.mirrorCheckBox.setChecked(false);
            setMirrorEnabled(false);
        }
        if (this.settings.getAlignment() == View.TEXT_ALIGNMENT_CENTER) {
            this.centerCheckBox.setChecked(true);
            setCenterAlignment(true);
        } else {
            this.centerCheckBox.setChecked(false);
            setCenterAlignment(false);
        }
        if (this.settings.getLoop() == 1) {
            this.loopCheckBox.setChecked(true);
        } else {
            this.loopCheckBox.setChecked(false);
        }
        this.tapToStartCheckBox.setChecked(this.settings.isTapToStart());
        this.autoStartCheckBox.setChecked(this.settings.getLaunchCamera() == 1);
        this.hideTimerCheckBox.setChecked(this.settings.isHideTimer());
        this.hideControlsCheckBox.setChecked(this.settings.isHideControls());
        double round = Math.ceil(this.settings.getOpacity() * 100.0F / 255.0F);
        if (round > 100.0d) {
            round = 100.0d;
        }
        if (round < 0.0d) {
            round = 0.0d;
        }
        int textSize = (int) this.settings.getTextSize();
        if (textSize > 300) {
            textSize = 300;
        }
        if (textSize < 7) {
            textSize = 7;
        }

        int margin = this.settings.getMargin() * 2;
        if (margin > 80) {
            margin = 80;
        }
        int margin2 = margin < 0 ? 0 : margin;
        int highlight = this.settings.getHighlight();
        int highlight2 = highlight < 5 ? 5 : highlight;
        int highlight3 = highlight2 > 100 ? 100 : highlight2;
        int delay = this.settings.getDelay();
        int delay2 = delay < 0 ? 0 : delay;
        if (delay2 > 30) {
            delay2 = 30;
        }

        int lineSpacing = (this.settings.getLineSpacing() - 3) * 10;
        int lineSpacing2 = lineSpacing > 100 ? 100 : lineSpacing;
        int lineSpacing3 = lineSpacing2 < -30 ? -30 : lineSpacing2;
        int highlightPosition = this.settings.getHighlightPosition();
        int highlightPosition2 = highlightPosition > 100 ? 100 : highlightPosition;
        int highlightPosition3 = highlightPosition2 < 0 ? 0 : highlightPosition2;
        int scrollSpeed = this.settings.getScrollSpeed();
        int scrollSpeed2 = scrollSpeed > 100 ? 100 : scrollSpeed;
        int scrollSpeed3 = scrollSpeed2 < 0 ? 0 : scrollSpeed2;
        this.scrollSpeedSlider.getSlider().setValue(scrollSpeed3);
        this.opacitySlider.getSlider().setValue((int) round);
        this.fontSizeSlider.getSlider().setValue(textSize);
        this.marginSlider.getSlider().setValue(margin2);
        this.highlightPositionSlider.getSlider().setValue(highlightPosition3);
        this.highlightSlider.getSlider().setValue(highlight3);
        this.delaySlider.getSlider().setValue(delay2);
        this.lineSpacingSlider.getSlider().setValue(lineSpacing3);
        highlightRotation(this.settings.getOrientation());
        // Swatches are recoloured from ColorPalette before restoreColorSelections reads their text
        // colours, so the restored background and text colours match the palette.
        tintColorButtons(this.topColorLayout, this.bottomColorLayout, this);
        resolveSelectedApp(this.settings.getCameraAppPackage(), this.settings.getCameraAppActivity(), this);
        restoreColorSelections();

    }

    // The view is the currently selected swatch of one row. The picked colour replaces both its
    // fill and its text colour. All ten palette colours are then read back from the rows and
    // saved, and the swatch is reselected so settings and the preview take the new colour. The
    // background cast needs the GradientDrawable set by tintColorButtons.
    public void changeColor(final View view) {
        final ColorPalette colorPalette = new ColorPalette(this);
        ColorPickerDialog.Builder colorPickerDialog = new ColorPickerDialog.Builder(this);
        colorPickerDialog.getColorPickerView().setFlagView(new FlagView(this, R.layout.flag_view));
        colorPickerDialog.setPositiveButton(getString(R.string.select), new ColorEnvelopeListener() {
            @Override
            public void onColorSelected(ColorEnvelope colorEnvelope, boolean blindSet) {
                ((GradientDrawable) view.getBackground()).setColor(colorEnvelope.getColor());
                ((Button) view).setTextColor(colorEnvelope.getColor());
                // ColorPalette holds five colours per row, read here from children 0-4 of each
                // row.
                colorPalette.setBackgroundColor1(((Button) SettingsActivity.this.topColorLayout.getChildAt(0)).getCurrentTextColor());
                colorPalette.setBackgroundColor2(((Button) SettingsActivity.this.topColorLayout.getChildAt(1)).getCurrentTextColor());
                colorPalette.setBackgroundColor3(((Button) SettingsActivity.this.topColorLayout.getChildAt(2)).getCurrentTextColor());
                colorPalette.setBackgroundColor4(((Button) SettingsActivity.this.topColorLayout.getChildAt(3)).getCurrentTextColor());
                colorPalette.setBackgroundColor5(((Button) SettingsActivity.this.topColorLayout.getChildAt(4)).getCurrentTextColor());
                colorPalette.setTextColor1(((Button) SettingsActivity.this.bottomColorLayout.getChildAt(0)).getCurrentTextColor());
                colorPalette.setTextColor2(((Button) SettingsActivity.this.bottomColorLayout.getChildAt(1)).getCurrentTextColor());
                colorPalette.setTextColor3(((Button) SettingsActivity.this.bottomColorLayout.getChildAt(2)).getCurrentTextColor());
                colorPalette.setTextColor4(((Button) SettingsActivity.this.bottomColorLayout.getChildAt(3)).getCurrentTextColor());
                colorPalette.setTextColor5(((Button) SettingsActivity.this.bottomColorLayout.getChildAt(4)).getCurrentTextColor());
                colorPalette.save();
                // Reselecting through the normal handler moves the check icon and saves the swatch
                // index along with the new colour.
                SettingsActivity.this.onColorButtonClicked((Button) view);
            }
        });
        colorPickerDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // With the alpha bar, a picked colour can carry transparency; the brightness bar is left
        // off.
        colorPickerDialog.attachAlphaSlideBar(true).attachBrightnessSlideBar(false);
        colorPickerDialog.show();

    }

    // Sends the swatch to the handler for its row, based on its parent's id. Any parent other than
    // topColorLayout is treated as the text row.
    public void onColorButtonClicked(Button button) {
        if (((LinearLayout) button.getParent()).getId() == R.id.topColorLayout) {
            onBackgroundColorSelected(button);
            return;
        }
        onTextColorSelected(button);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result for request code 777 only sets a flag. onResume, which runs after this callback
        // when the activity returns, then calls onCameraResult once.
        if (requestCode == 777) {
            this.cameraResultPending = true;
        }

    }

    // Handles only the menuDesign view. setContentView replaces the whole view tree, so initViews
    // must run again to rebind every field. Because the flag starts false, the first click shows
    // activity_settings and the next shows the experiment layout.
    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.menuDesign) {
            return;
        }
        if (this.altLayoutEnabled) {
            setContentView(R.layout.activity_settings_experiment);
        } else {
            setContentView(R.layout.activity_settings);
        }
        initViews();
        // Runs before the restoreColorSelections that initViews posted, so the swatches already
        // carry palette colours when they are read.
        tintColorButtons(this.topColorLayout, this.bottomColorLayout, this);

        this.altLayoutEnabled = !this.altLayoutEnabled;
    }

    // initViews runs here and loadSettings runs again from onResume, so on first start the views
    // are filled twice.
    @Override
    protected void onCreate(Bundle bundle) {


        // The theme is set before super.onCreate and setContentView so the views are inflated with
        // it. Only a stored choice of 2 changes the theme here.
        if (getSharedPreferences("THEME", Context.MODE_PRIVATE).getInt("SELECTED_THEME", 0) == 2) {
            setTheme(R.style.appTheme2);
            themeResId = R.style.appTheme2;
        }

        // Applies dynamic colour where the platform supports it and does nothing elsewhere; it too
        // has to run before the views are created.
        DynamicColors.applyToActivityIfAvailable(this);
        super.onCreate(bundle);

        // Only an intent with action SHOW_TUTORIAL gets activity_settings; every other launch,
        // including one with no action, gets the experiment layout. Both layouts must contain
        // every id that initViews looks up.
        if ((getIntent().getAction() != null && getIntent().getAction().equals("SHOW_TUTORIAL"))) {
            setContentView(R.layout.activity_settings);
        } else {
            setContentView(R.layout.activity_settings_experiment);
        }

        initViews();


    }


    @Override
    protected void onPostCreate(Bundle bundle) {

        super.onPostCreate(bundle);

    }


    @Override
    public void onResume() {
        super.onResume();
        tintColorButtons(this.topColorLayout, this.bottomColorLayout, this);
        // Re-reads storage each time the screen comes to the foreground, after tintColorButtons
        // has already recoloured the swatches.
        loadSettings();
        if (this.cameraResultPending) {
            onCameraResult();
            this.cameraResultPending = false;
        }


    }

    // Saves the view ids of the two selected swatches under these keys.
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        try {
            bundle.putInt("SELECTED_BACGROUND_COLOLR", this.selectedBackgroundButton.getId());


            bundle.putInt("SELECTED_TEXT_COLOLR", this.selectedTextButton.getId());
            super.onSaveInstanceState(bundle);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {

        super.onStart();

    }

    @Override
    protected void onStop() {

        super.onStop();

    }


    // The activity is its own context, which lets the static helpers and LoadAppsTask reach it
    // only through AppChooserHost.
    @Override
    public Context getHostContext() {
        return this;
    }


    // Raw AsyncTask whose Object-typed callbacks forward to typed helpers. onPreExecute shows a
    // progress dialog on the main thread, doInBackground builds the adapter, and onPostExecute
    // dismisses the dialog and opens the chooser. The host is held through a WeakReference so a
    // running task does not keep it reachable.
    private static class LoadAppsTask extends AsyncTask {
        private final WeakReference<AppChooserHost> activityRef;
        ProgressDialog progressDialog;
        /**
         * Set in the background step and read again in showLoadedApps, so the chooser knows which
         * list it is showing.
         */
        boolean launcherMode;

        public LoadAppsTask(AppChooserHost appChooserHost) {
            this.activityRef = new WeakReference<>(appChooserHost);
        }

        /**
         * Runs on the background thread. Each app's label and icon are loaded here once, so
         * getView only reads the stored AppInfo fields.
         */
        protected ArrayAdapter loadAppsInBackground(Boolean... bools) {
            this.launcherMode = bools[0];
            Context context = this.activityRef.get().getHostContext();
            // Returns null when the host supplies no context.
            if (context == null) {
                return null;
            }
            // The constructor receives select_dialog_singlechoice, but getView inflates
            // select_dialog_item, so only that layout's dialogAppIcon and dialogAppName views are
            // used.
            ArrayAdapter arrayAdapter = new ArrayAdapter<AppInfo>(context, android.R.layout.select_dialog_singlechoice) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A recycled row is reused as it is, and only its icon and text are replaced.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.select_dialog_item, parent, false);
                    }

                    AppInfo appInfo = (AppInfo) getItem(position);
                    ImageView imageView = (ImageView) convertView.findViewById(R.id.dialogAppIcon);
                    TextView textView = (TextView) convertView.findViewById(R.id.dialogAppName);

                    imageView.setImageDrawable(appInfo.icon);
                    textView.setText(appInfo.label);
                    return convertView;

                }


            };

            // Launcher mode queries ACTION_MAIN with CATEGORY_LAUNCHER, which gives home-screen
            // apps; otherwise it queries the video-camera capture action.
            Intent intent = this.launcherMode ? new Intent(Intent.ACTION_MAIN, null) : new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
            if (this.launcherMode) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
            }

            Log.e("performance", "beforeGettingtheList");
            // With flags 0 every visible match is returned. From API 30, package visibility rules
            // can shorten this list, which the limited_access button in showAppChooser explains.
            List<ResolveInfo> appsList = context.getPackageManager().queryIntentActivities(intent, 0);
            Log.e("APPS", "name " + appsList.size());
            for (ResolveInfo info : appsList) {
                AppInfo appInfo = new AppInfo();
                appInfo.label = info.loadLabel(context.getPackageManager()).toString();
                appInfo.icon = info.loadIcon(context.getPackageManager());
                appInfo.activityName = info.activityInfo.name;
                appInfo.packageName = info.activityInfo.applicationInfo.packageName;
                arrayAdapter.add(appInfo);
                Log.e("APPS", "name " + info.loadLabel(context.getPackageManager()));
            }


            return arrayAdapter;
        }


        /**
         * Runs on the main thread after the background step. An error while dismissing is
         * swallowed, so the chooser still opens.
         */
        protected void showLoadedApps(ArrayAdapter arrayAdapter) {
            super.onPostExecute(arrayAdapter);
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                try {
                    this.progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
            // The host may have been collected while the list loaded; in that case no chooser is
            // shown.
            AppChooserHost appChooserHost = this.activityRef.get();
            if (appChooserHost != null) {
                SettingsActivity.showAppChooser(arrayAdapter, appChooserHost, this.launcherMode);
            }
        }

        /**
         * The cast to Boolean[] holds because loadAppList is the only place that starts this task,
         * and it passes a Boolean[].
         */
        @Override
        protected Object doInBackground(Object[] objArr) {
            return loadAppsInBackground((Boolean[]) objArr);
        }

        @Override
        protected void onPostExecute(Object obj) {
            showLoadedApps((ArrayAdapter) obj);
        }


        /**
         * Runs on the main thread before the background step. The dialog cannot be cancelled, so
         * the user waits until showLoadedApps dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Context context = this.activityRef.get().getHostContext();
            if (context == null) {
                return;
            }
            this.progressDialog = new ProgressDialog(context);
            this.progressDialog.setTitle(context.getString(R.string.loadingApps));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

}
