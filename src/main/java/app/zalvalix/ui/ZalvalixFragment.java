/*
 * Dialog fragment that inflates fragment_zalvalix through an inflater themed with AppTheme. Once
 * the view exists, it sets the dialog window's background to the dialog_background color.
 */
package app.zalvalix.ui;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.ixmefen.nanoteleprompter.R;

public class ZalvalixFragment extends DialogFragment {
    View fragmentView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated with the app theme.
        layoutInflater = layoutInflater.cloneInContext(new ContextThemeWrapper(getContext(), R.style.AppTheme));
        // The inflated view is kept in fragmentView as well as returned to the fragment manager.
        this.fragmentView = layoutInflater.inflate(R.layout.fragment_zalvalix, viewGroup, false);
        return this.fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // requireDialog throws IllegalStateException when the fragment is used without a dialog,
        // so this line only works when the fragment is shown as a dialog.
        requireDialog().getWindow().setBackgroundDrawableResource(R.color.dialog_background);
    }
}
