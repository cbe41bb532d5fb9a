package app.zalvalix.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RateAndShareFragment extends androidx.fragment.app.h_2 implements View.OnClickListener {
    /**
     * Tries a handler for the vnd.youtube scheme first; if no app handles it, opens the web watch
     * URL. A failure of that second start is not caught.
     */
    public static void playYoutubeVideo(Context context, String id) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
        try {
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            context.startActivity(webIntent);
        }
    }

    View rootView;

    @Override
    public View A0(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The themed inflater returned here is discarded, so the inflation below uses the original
        // inflater.
        layoutInflater.cloneInContext(new ContextThemeWrapper(l(), 2131951627));
        return rootView = layoutInflater.inflate(2131492926, viewGroup, false);
    }

    @Override
    public void V0(View view, Bundle bundle) {
        // Assumes the fragment is showing as a dialog with a window at this point in the
        // lifecycle.
        T1().getWindow().setBackgroundDrawableResource(2131099648);
        super.V0(view, bundle);
        view.findViewById(2131296894).setOnClickListener(this);
        view.findViewById(2131296743).setOnClickListener(this);
        view.findViewById(2131297051).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296743:
                // Opens the store app page; if no app handles market URIs, falls back to the web
                // store page.
                Uri marketUri = Uri.parse("market://details?id=com.example.remotecontrol");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    J1(marketIntent);
                } catch (ActivityNotFoundException ex) {
                    J1(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.remotecontrol")));
                }
                break;
            case 2131296894:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.remotecontrol");
                sendIntent.setType("text/plain");
                // A null title leaves the chooser with its default heading.
                J1(Intent.createChooser(sendIntent, null));
                break;
            case 2131297051:
                playYoutubeVideo(s(), "-jC3dE4oDt0");
                break;
        }
    }
}
