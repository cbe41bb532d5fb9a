/*
 * Main screen that lists saved scripts from the scripts content provider in a two-column grid, and
 * hosts the theme picker, the rating prompt, the tutorial and the menu actions. onCreate reads the
 * THEME and Text preferences, applies theme2 before super.onCreate, counts starts and calls
 * initLoader for loader 0. The loader queries the provider off the main thread, and onLoadFinished
 * copies the rows into Script objects for showScripts. The grid's layout manager runs the home
 * tutorial after its first layout. Deletes record a scroll position and restart the loader, which
 * then rebuilds the grid.
 */
package com.ixmefen.techteleprompter;

import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.stepstone.apprating.AppRatingDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

/**
 * Home is its own click, loader, script-click and script-delete listener, and implements the
 * rating library's callback interface, so all these events arrive on this one instance.
 */
public class Home extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>, ScriptAdapter.OnScriptClickListener, ScriptAdapter.OnScriptDeleteListener, com.stepstone.apprating.b.b {
    /**
     * Runs fetchText on a background thread for the first URL passed to execute; an IOException is
     * printed and the result is null.
     */
    private class FetchNewsTask extends AsyncTask<java.net.URL, Void, String> {

        @Override
        protected String doInBackground(java.net.URL... params) {
            java.net.URL url = params[0];
            String result = null;
            try {
                result = fetchText(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Reads the whole response body as one string: the \A delimiter matches only at the start of
     * input, so a single next() returns everything. An empty body returns null rather than an
     * empty string. The connection is disconnected in finally, even when reading throws.
     */
    public static String fetchText(java.net.URL url) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        try {
            InputStream in = urlConnection.getInputStream();
            Scanner scanner = new Scanner(in);
            scanner.useDelimiter("\\A");

            boolean hasInput = scanner.hasNext();
            if (hasInput) {
                String content = scanner.next();
                return content;
            } else {
                return null;
            }
        } finally {
            urlConnection.disconnect();
        }
    }

    private RecyclerView recyclerView;
    final String topHeadlinesUrl = "https://newsapi.org/v2/top-headlines?sources=google-news&apiKey=YOUR_API_KEY";
    final String everythingUrl = "https://newsapi.org/v2/everything";
    final String apiKeyParam = "&apiKey=";
    final String queryParam = "?q=";
    boolean firstRun = true;
    Button showTutorialButton;
    /**
     * The rows from the last load, in display order. onScriptClick and onScriptDelete index into
     * it by adapter position, so it is replaced together with the adapter.
     */
    ArrayList<Script> scripts;
    /**
     * First visible grid position to restore after a reload; 0 means nothing to restore.
     */
    int scrollPosition;
    private FirebaseAnalytics analytics;
    ScriptAdapter adapter;

    //the currently selected theme

    public int theme;

    /**
     * Each load builds a new adapter over the given list instead of updating the old one, so the
     * scripts field and the adapter's data are the same list.
     */
    private void showScripts(ArrayList<Script> result) {
        scripts = result;
        // The same layoutManager instance is reattached each time, keeping its onLayoutChildren
        // hook, which triggers the one-time home tutorial.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ScriptAdapter(this, this, scripts, this);
        recyclerView.setAdapter(adapter);
        // The position comes from saved instance state or from the value recorded just before a
        // delete.
        if (scrollPosition != 0) {
            recyclerView.scrollToPosition(scrollPosition);
        }
    }

    /**
     * The positive button stores 1 and the negative button stores 2 under SELECTED_THEME, then
     * relaunches through the package launch intent with CLEAR_TOP, so onCreate reads the new
     * value; only 2 makes onCreate apply theme2. The dismiss listener also runs after either
     * button, but by then the value is nonzero and is left alone; a dismissal without a choice
     * turns 0 into 1.
     */
    private void showThemePicker() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.please_select_your_theme)).setTitle(getString(R.string.theme)).setPositiveButton(getString(R.string.dark), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences prefs = getSharedPreferences("THEME", MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("SELECTED_THEME", 1);
                // commit writes synchronously, so the value is stored before the relaunched
                // activity reads it.
                editor.commit();
                setTheme(R.style.theme2);
                Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }).setNegativeButton(getString(R.string.light), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences prefs = getSharedPreferences("THEME", MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("SELECTED_THEME", 2);
                editor.commit();
                setTheme(R.style.theme2);
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //fall back to the first theme if none was chosen

                SharedPreferences prefs = getSharedPreferences("THEME", MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = prefs.edit();
                if (prefs.getInt("SELECTED_THEME", 0) == 0) {

                    editor.putInt("SELECTED_THEME", 1);
                    editor.commit();
                }
            }
        }).create().show();
    }


    /**
     * The five label strings run from worst to best. Home is passed to the builder, and its a(int,
     * String) below handles a submitted rating.
     */
    private void showRatingDialog() {
        new AppRatingDialog.Builder().c(R.string.submit) // String resource for positive button
                .d(R.string.cancel) // String resource for negative button
                .e(R.string.later) // String resource for later button
                .a(Arrays.asList(getString(R.string.very_bad), getString(R.string.bad), getString(R.string.not_happy)
                        , getString(R.string.good), getString(R.string.excelent)))
                .a(4)
                .b(R.string.rate_app) // String resource for dialog title
                .a(false)
                .f(R.color.accent)
                .g(R.color.white)
                .h(R.color.white)
                .i(R.color.white)
                .j(R.color.primary_text)
                .k(R.color.black)
                .l(R.color.primary_light)
                .m(R.style.MyDialogFadeAnimation)
                .d(R.string.never_show)
                .b(false)
                .a(this)
                .a();
    }

    @Override
    public void onClick(View v) {

    }


    @Override

    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Anonymous loader that holds the last delivered cursor, so it can close that cursor when
        // a newer one replaces it or when the loader is reset.
        return new AsyncTaskLoader<Cursor>(
                this) {
            Cursor cursor = null;

            public void deliverCursor(Cursor data) {
                Cursor old = cursor;
                cursor = data;
                super.deliverResult(data);
                // onLoadFinished has copied the rows out, so the replaced cursor can be closed.
                if (old != null && old != data) old.close();
            }

            @Override
            protected void onReset() {
                if (cursor != null) cursor.close();
            }

            @Override
            public void deliverResult(Cursor data) {
                // Every delivery goes through deliverCursor, so the held cursor is updated before
                // the base delivery reaches onLoadFinished.
                deliverCursor(data);
            }

            // Queries every column of every row, with no selection or sort order. Any exception is
            // logged and becomes null, which onLoadFinished treats as nothing to show.
            public Cursor queryScripts() {

                //query all scripts from the content provider
                try {

                    Cursor cursor = getContentResolver().query(Contract.ScriptsTable.CONTENT_URI,
                            null,
                            null,
                            null,
                            null);
                    return cursor;

                } catch (Exception ex) {

                    Log.e("error", "Failed to asynchronously load data.");

                    ex.printStackTrace();

                    return null;

                }


            }

            @Override
            public Cursor loadInBackground() {

                return queryScripts();
            }

            @Override
            protected void onStartLoading() {

                //load the scripts right away
                forceLoad();
            }
        };
    }

    @Override
    public void a(int rate, String comment) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.thank_you_for_feedback));
        String message;
        String positiveAction;
        DialogInterface.OnClickListener positiveClickListener;
        if (rate > 3) {
            message = getString(R.string.rate_app_message);
            positiveAction = getString(R.string.yes_rate);
            positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                                + getPackageName())));
                    }
                }
            };
        } else {
            message = getString(R.string.not_satisfied);
            positiveAction = getString(R.string.yes);
            positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens an email chooser with the recipient and subject already filled in.
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "support@app.example", null));
                    i.putExtra(Intent.EXTRA_SUBJECT, "Nano Zalvalix");
                    startActivity(Intent.createChooser(i, "Send email..."));
                }
            };
        }
        alert.setPositiveButton(positiveAction, positiveClickListener);
        // Any submitted rating sets NEVER_SHOW_AGAIN before the follow-up shows, so onCreate stops
        // the automatic prompt even if this dialog is dismissed.
        SharedPreferences prefs = getSharedPreferences("Text", MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("NEVER_SHOW_AGAIN", true);
        editor.commit();
        editor.clear();
        alert.setNegativeButton(getString(R.string.dismiss), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // The message is wrapped in a white font tag and parsed as HTML, so it renders in white.
        alert.setMessage(Html.fromHtml("<font color='#ffffff'>" + message + "</font>"));
        alert.show();
    }

    @Override
    public void n() {

    }

    @Override
    public void o() {
        //remember not to ask for a rating again
        SharedPreferences prefs = getSharedPreferences("Text", MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        // This is the same flag that a(int, String) sets; onCreate reads it to decide on the
        // automatic prompt.
        editor.putBoolean("NEVER_SHOW_AGAIN", true);
        editor.commit();
        editor.clear();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        recyclerView.setAdapter(null);
    }

    /**
     * A null cursor leaves the screen unchanged, and an empty one shows an empty grid. Column
     * indexes are resolved by name once. Rows too large to read (SQLiteBlobTooBigException) are
     * skipped, so list positions can differ from cursor positions; deletes therefore go by the
     * stored _id, not the position.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data != null) {
            if (data.getCount() > 0) {
                int idCol = data.getColumnIndex("_id");
                int nameCol = data.getColumnIndex("title");
                int contentCol = data.getColumnIndex("content");
                ArrayList<Script> scriptArrayList = new ArrayList<Script>();
                // moveToPosition sits inside the try, so an unreadable row is skipped without
                // ending the loop. For example, 5 rows with row 2 too big give a list of 4, where
                // list index 2 holds cursor row 3.
                for (int i = 0; i < data.getCount(); i++) {
                    try {
                        data.moveToPosition(i);
                        int id = data.getInt(idCol);
                        String name = data.getString(nameCol);
                        String content = data.getString(contentCol);
                        scriptArrayList.add(new Script(id, name, content));
                    } catch (SQLiteBlobTooBigException ex) {

                    }
                }
                showScripts(scriptArrayList);
            } else {
                // An empty grid still attaches the layout manager, whose first layout runs the home
                // tutorial.
                showScripts(new ArrayList<Script>());
            }
        }
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, so the preference
        // reads come first.
        final SharedPreferences prefs = getSharedPreferences("THEME", MODE_MULTI_PROCESS);

        final SharedPreferences Textprefs = getSharedPreferences("Text", MODE_MULTI_PROCESS);
        boolean isHomeTutorialShowed = Textprefs.getBoolean("SHOW_HOME_TUTORIAL", true);

        // 0 means no theme has been chosen. Here the picker opens only when SHOW_HOME_TUTORIAL is
        // already false, meaning the home tutorial has run; before that, the callbacks built in
        // showTutorial check the same value.
        theme = prefs.getInt("SELECTED_THEME", 0);
        if (theme == 0)
            if (!isHomeTutorialShowed)
                showThemePicker();
        //apply the selected theme
        if (theme == 2)
            setTheme(R.style.theme2);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        analytics = FirebaseAnalytics.getInstance(this);
        SharedPreferences prefs1 = Textprefs;
        SharedPreferences.Editor editor = prefs1.edit();
        int numberOfOpens = prefs1.getInt("NUMBER_OF_OPENS", 0);
        boolean neverShow = prefs1.getBoolean("NEVER_SHOW_AGAIN", false);
        // Each start adds one to NUMBER_OF_OPENS. At 5 the counter goes back to 0 and the rating
        // dialog shows, unless NEVER_SHOW_AGAIN is set; without a rating, the prompt comes back
        // every fifth start.
        numberOfOpens++;
        editor.putInt("NUMBER_OF_OPENS", numberOfOpens);
        editor.commit();
        if (numberOfOpens >= 5 && !neverShow) {
            editor.putInt("NUMBER_OF_OPENS", 0);
            editor.commit();
            editor.clear();
            showRatingDialog();
        }
        FloatingActionButton mFab = findViewById(R.id.floatb);
        // Loader 0 is the id that onScriptDelete restarts; initLoader reuses an existing loader
        // with that id across recreation.
        getSupportLoaderManager().initLoader(0, null, this);
        mFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (view.getId() == R.id.floatb) {
                    Intent intent = new Intent(getApplicationContext(), ScriptActivity.class);
                    startActivity(intent);
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.scripts_recycler_view);
        // Only a fresh start issues the fetch. A recreation restores the saved scroll position
        // instead.
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("SCROLL_POSITION_SAVED_KEY", 0);
        } else {
            try {
                new FetchNewsTask().execute(new java.net.URL[]{new java.net.URL((topHeadlinesUrl))});
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.home_menu, menu);
        showTutorialButton = (Button) menu.findItem(R.id.show_tutorial).getActionView();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.change_theme:
                showThemePicker();
                break;
            case R.id.show_tutorial:
                // Sets three other tutorial flags back to true, then replays the home tutorial by
                // calling showTutorial directly, so SHOW_HOME_TUTORIAL stays unchanged.
                SharedPreferences.Editor prefs = getSharedPreferences("Text", MODE_MULTI_PROCESS).edit();
                prefs.putBoolean("SHOW_SCRIPT_TUTORIAL", true);
                prefs.putBoolean("BROWSE_TUTORIAL", true);
                prefs.putBoolean("SCROLLING_TUTORIAL", true);
                prefs.commit();
                showTutorial();
                break;
            case R.id.spport:
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@app.example", null));
                i.putExtra(Intent.EXTRA_SUBJECT, "Nano Zalvalix");
                startActivity(Intent.createChooser(i, "Send email..."));
                break;
            case R.id.show_rating:
                showRatingDialog();
                break;
            case R.id.privacy_policy:
                Intent iPrivacy = new Intent(Intent.ACTION_VIEW);
                iPrivacy.setData(Uri.parse("https://app.example/nanoprivacy.html"));
                startActivity(iPrivacy);
                break;

        }
        return false;

    }

    @Override
    public void onScriptClick(int position) {
        Intent intent = new Intent(Home.this, ScriptActivity.class);
        intent.putExtra("SCRIPT_ID", scripts.get(position).id);
        intent.putExtra("SCRIPT_TITLE", scripts.get(position).title);
        intent.putExtra("SCRIPT_CONTENT", scripts.get(position).content);
        startActivity(intent);
    }

    /**
     * The scroll position is recorded before deleting, so showScripts can restore it after the list
     * reloads. The row is addressed by its id appended to the content URI.
     */
    @Override
    public void onScriptDelete(final int position) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(Home.this);
        alert
                .a(R.string.delete_confirmation)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //delete the selected entry
                        scrollPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                        // The id is read when the button is pressed, from the list current at that
                        // moment.
                        Uri deleteUri = ContentUris.withAppendedId(Contract.ScriptsTable.CONTENT_URI, scripts.get(position).id);
                        getContentResolver().delete(deleteUri, "", null);
                        //update the list
                        getSupportLoaderManager().restartLoader(0, null, Home.this);
                        AppWidgetManager widgetManager = AppWidgetManager.getInstance(Home.this);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setTitle(getString(R.string.delete));

        alert.create().show();
    }

    /**
     * The first target is built on the floating action button each time. A second one on the first
     * grid child is built only when the grid has laid-out children; then both are added to a
     * com.a.a.h and its a() is called, otherwise only the first target's t() is called. The second
     * target's first two callbacks open the theme picker while SELECTED_THEME is still 0.
     */
    public void showTutorial() {
        com.a.a.f groupFloat = new com.a.a.f(this).a(getString(R.string.home_tutorial1)).a(getResources().getColor(R.color.accent)).b(getResources().getColor(R.color.primary)).c(15).a(getResources().getDrawable(R.drawable.ic_touch_app_black_24dp)).a(findViewById(R.id.floatb));
        com.a.a.f scriptsTarget = null;
        Log.e("CHILED", "chiled" + recyclerView.getChildCount());
        // getChildCount counts views already laid out. Called from onLayoutChildren after the
        // super call, it reflects the current layout.
        if (recyclerView.getChildCount() > 0) {
            Log.e("CHILED", "chiled" + recyclerView.getChildCount());
            scriptsTarget = new com.a.a.f(this).a(getString(R.string.your_scripts)).b(getString(R.string.scripts_open_tutorial)).a(getResources().getColor(R.color.accent)).b(getResources().getColor(R.color.primary)).a(new com.a.a.g() {
                @Override
                public void a(com.a.a.d tapTargetView) {
                    //choose theme if none was selected yet
                    SharedPreferences prefs = getSharedPreferences("THEME", MODE_MULTI_PROCESS);
                    theme = prefs.getInt("SELECTED_THEME", 0);
                    if (theme == 0)
                        showThemePicker();
                }

                @Override
                public void b(com.a.a.d tapTargetView) {
                    SharedPreferences prefs = getSharedPreferences("THEME", MODE_MULTI_PROCESS);
                    theme = prefs.getInt("SELECTED_THEME", 0);
                    if (theme == 0)
                        showThemePicker();
                }

                @Override
                public void c(com.a.a.d tapTargetView) {

                }

                @Override
                public void d(com.a.a.d tapTargetView) {

                }
            }).c(15).a(getResources().getDrawable(R.drawable.ic_touch_app_black_24dp)).a(recyclerView.getChildAt(0));
        }
        com.a.a.h sequence = new com.a.a.h().a(groupFloat);
        if (recyclerView.getChildCount() > 0) {
            sequence.a(scriptsTarget);

            sequence.a();
        }
        else{
            groupFloat.t();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle currentState) {
        // Saved under the key that onCreate reads back into scrollPosition; showScripts applies it
        // after the next load.
        currentState.putInt("SCROLL_POSITION_SAVED_KEY", ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition());
        super.onSaveInstanceState(currentState);
    }

    /**
     * Two-column grid shared by every adapter rebuild. Each layout pass reads SHOW_HOME_TUTORIAL
     * again.
     */
    final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2) {
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // The super call comes first so that the children exist before showTutorial checks
            // them.
            super.onLayoutChildren(recycler, state);
            SharedPreferences Textprefs = getSharedPreferences("Text", MODE_MULTI_PROCESS);

            //show the home tutorial once, after the first layout
            SharedPreferences.Editor prefs = Textprefs.edit();
            if (Textprefs.getBoolean("SHOW_HOME_TUTORIAL", true)) {
                // The flag is cleared and committed before showTutorial runs, so later layout
                // passes, including any the tutorial causes, find it false.
                prefs.putBoolean("SHOW_HOME_TUTORIAL", false);
                prefs.commit();
                showTutorial();
            }
        }
    };
}
