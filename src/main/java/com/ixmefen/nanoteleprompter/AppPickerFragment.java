/*
 * Shows a dialog where the user turns automatic camera launch on or off and picks the camera app.
 * Both choices are written straight into the ZalvalixSettings held by the host Home activity.
 * onCreateView inflates the themed layout and wires OK to dismiss. onViewCreated binds the
 * checkbox, label and icon views, then passes the fragment itself, as AppPickerCallbacks, to
 * SettingsActivity. setAppInfo, resetCheckBox and getPickerContext are the methods through which a
 * picked app is reported back, and the first two use views that exist only after onViewCreated.
 */
package com.ixmefen.nanoteleprompter;

import ui.AppPickerCallbacks;
import app.zalvalix.ui.ZalvalixSettings;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment for choosing the camera app that can be launched together with the zalvalix,
 * and for switching that launch on or off.
 */
public class AppPickerFragment extends DialogFragment implements AppPickerCallbacks {
    /**
     * Shared settings object taken from the host activity, so every change made here lands in the
     * host's copy.
     */
    ZalvalixSettings settings;
    TextView labelView;
    ImageView iconView;
    CheckBox checkBox;
    View rootView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Re-themes the inflater with AppTheme so the dialog layout is styled the same whatever
        // theme the host uses.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),R.style.AppTheme));
        // The cast requires the host activity to be Home; any other host throws ClassCastException
        // here.
        settings=((Home)getActivity()).preferences;

        rootView = inflater.inflate(R.layout.zalvalix_apppicker_fragment, container, false);


        rootView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismiss();
            }
        });

        return rootView;

    }
    @Override
    public void resetCheckBox(){
        // Once onViewCreated has attached its listener, unchecking also fires that listener, which
        // stores 0 as the launch flag.
        checkBox.setChecked(false);
    }
    @Override
    public void setAppInfo(ResolveInfo info){
        // Both the activity name and the package name are stored, which together identify one
        // launch target.
        settings.setCameraAppActivity(info.activityInfo.name);
        settings.setCameraAppPackage(info.activityInfo.applicationInfo.packageName);
        iconView.setImageDrawable(info.loadIcon(getContext().getPackageManager()));
        labelView.setText(info.loadLabel(getContext().getPackageManager()).toString());

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
       // requireDialog throws if the fragment is added as a plain fragment rather than shown as a
       // dialog.
       requireDialog().getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
        super.onViewCreated(view, savedInstanceState);
        checkBox= view.findViewById(R.id.checkBox2);
        // The saved state is applied before the listener is attached, so restoring it does not
        // write the same value back.
        if (settings.getLaunchCamera()==1){
            checkBox.setChecked(true);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    settings.setLaunchCamera(1);
                }else{
                    settings.setLaunchCamera(0);
                }
            }
        });

        LinearLayout linear =view.findViewById(R.id.app_name_container);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Tapping the app name row hands this fragment to SettingsActivity as the
                    // callbacks for the picked app.
                    SettingsActivity.loadAppList(false,AppPickerFragment.this);
            }
        });
        labelView = view.findViewById(R.id.app_name);
        iconView=view.findViewById(R.id.app_icon);
        // This runs last, after labelView and iconView are assigned, because setAppInfo writes
        // into them.
        SettingsActivity.resolveFallbackApp(this);


    }

    @Override
    public Context getPickerContext() {
        return requireContext();
    }
}
