/*
 * Dialog fragment that offers three routes to the remote-control app: its store page, a share
 * sheet carrying its store link, or a how-to video. The fragment is its own click listener.
 * onViewCreated attaches all three buttons to it, and onClick switches on the tapped view's id.
 */
package ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmefen.nanoteleprompter.R;

/**
 * Guide to the remote-control companion app: open its store page, share its store link, or watch
 * the how-to video.
 */
public class RemoteFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    /**
     * Tries the video app's own URI scheme first; if no activity handles that, it falls back to
     * the web page for the same id.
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
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated with the app theme.
        layoutInflater = layoutInflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme));
        // attachToRoot is false because the fragment machinery adds the returned view to its
        // container itself.
        return rootView = layoutInflater.inflate(R.layout.fragment_remote_guide, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // requireDialog throws IllegalStateException when there is no dialog, so this fragment
        // must be shown as a dialog.
        requireDialog().getWindow().setBackgroundDrawableResource(R.color.dialog_background);
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.share_remote_app).setOnClickListener(this);
        view.findViewById(R.id.open_remote_app_store).setOnClickListener(this);
        view.findViewById(R.id.watch_remote_video).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_remote_app_store:
                Uri marketUri = Uri.parse("market://details?id=com.example.remotecontrol");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                // NO_HISTORY keeps the store screen off the back stack once the user leaves it;
                // NEW_DOCUMENT together with MULTIPLE_TASK opens it as a separate task.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException ex) {
                    // Browser fallback for a device where nothing handles market: links.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.remotecontrol")));
                }
                break;
            case R.id.share_remote_app:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.remotecontrol");
                sendIntent.setType("text/plain");
                // A null chooser title leaves the system default title in place.
                startActivity(Intent.createChooser(sendIntent, null));
                break;
            case R.id.watch_remote_video:
                // The video id is passed on as written.
                playYoutubeVideo(getContext(), "-jC3dE4oDt0");
                break;
        }
    }
}
