package com.ixmefen.techteleprompter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Editor for one script; creates a new row or updates an existing one, and saves on every pause.
 */
public class ScriptActivity extends AppCompatActivity implements View.OnClickListener {
TextInputEditText contentEditText;
    TextInputEditText titleEditText;
    Button openFileButton;
     ProgressDialog loadingDialog;
    public int scriptId;
    /**
     * False until a row exists; onPause inserts while false and updates by scriptId once true.
     */
    boolean editMode = false;
    // this method is to get the real file path from uri
    public static String getPathFromUri(Context context, Uri uri) {

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // Throws when the provider has no "_data" column; the catch below turns that into
                // a null return.
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Eat it
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }


    // this method is used to read characters in a uri and return it as string
    public static String readScriptText(Uri uri, Context contex) throws IOException {

        InputStream inputStream = contex.getContentResolver().openInputStream(uri);
        InputStream scriptTextStream = new BufferedInputStream(inputStream);
        // The detector reads from the buffered stream, so the reader below should still start at
        // the beginning of the text; with no match the platform default charset is used.
        CharsetMatch charsetMatch = new CharsetDetector().setText(scriptTextStream).detect();

        InputStreamReader scriptTextStreamReader;

        if (charsetMatch != null) {

            scriptTextStreamReader = new InputStreamReader(scriptTextStream, charsetMatch.getName());
        } else {
            scriptTextStreamReader = new InputStreamReader(scriptTextStream);
        }
        String line;
        StringBuilder scriptBilder = new StringBuilder();
        BufferedReader bufferedReaderScript = new BufferedReader(scriptTextStreamReader);

        // Every line, the first included, gets a leading "<br />" so Html.fromHtml keeps the line
        // breaks; "a\nb" becomes "<br />a<br />b". An empty file yields "".
        while ((line = bufferedReaderScript.readLine()) != null) {
            scriptBilder.append("<br />" + line);
        }
        inputStream.close();
        scriptTextStream.close();
        scriptTextStreamReader.close();
        bufferedReaderScript.close();
        return scriptBilder.toString();
    }

    // Hide keyboard
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }


    /**
     * Shows three highlighted steps in order: the floating window, the text area, then the
     * open-file button. openFileButton must already be set, so this runs from onCreateOptionsMenu.
     */
    public void showTutorial() {
        com.a.a.f tutorial1 = new com.a.a.f(ScriptActivity.this)
                .a(getString(R.string.script_tutorial1))
                .a(getResources().getColor(R.color.accent))
                .b(getResources().getColor(R.color.primary))
                .a(getResources().getDrawable(R.drawable.ic_touch_app_black_24dp))
                .c(15)
                .a(findViewById(R.id.float_window));

        com.a.a.f tutorial2 = new com.a.a.f(ScriptActivity.this)
                .a(getString(R.string.script_tutorial_2))
                .b(getString(R.string.script_tutorial2_discr))
                .a(com.a.a.d.a_2.BOTTOM)
                .a(getResources().getColor(R.color.accent))
                .b(getResources().getColor(R.color.primary))
                .a(getResources().getDrawable(R.drawable.ic_touch_app_black_24dp))
                .c(15)
                .a(findViewById(R.id.text_tutorial_view));




        com.a.a.f tutorial4 = new com.a.a.f(ScriptActivity.this)
                .a(getString(R.string.script_tutorial3))
                .b(getString(R.string.script_tutorial_3_disc))
                .a(getResources().getColor(R.color.accent))
                .b(getResources().getColor(R.color.primary))
                .a(getResources().getDrawable(R.drawable.ic_touch_app_black_24dp))
                .c(15)
                .a(openFileButton);


        new com.a.a.h()
                .a(tutorial1)
                .a(tutorial2)
                .a(tutorial4)
                .a();

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent returnIntent) {


        // Request code 0 is the document chooser started from the menu or after the permission
        // grant.
        if (resultCode == RESULT_OK && requestCode == 0) {


            Uri uri = returnIntent.getData();

            try {
                URI myuri = new URI(uri.toString());
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            // The dialog is created after the task starts, but onPostExecute runs on the main
            // thread only after this method returns, so loadingDialog is set by the time dismiss
            // is called.
            new LoadScriptTask().execute(uri);
            //show a loading dialog
            loadingDialog = new ProgressDialog(ScriptActivity.this);
            loadingDialog.setTitle(getString(R.string.loading));
            loadingDialog.setMessage(getString(R.string.the_file_is_loading));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
        super.onActivityResult(requestCode, resultCode, returnIntent);

    }


    /**
     * Reads the picked file off the main thread. Any failure yields "" and the editor is cleared
     * instead of left unchanged.
     */
    private class LoadScriptTask extends AsyncTask<Uri, Void, String> {

        @Override
        protected String doInBackground(Uri... params) {
            String scriptTextString = "";
            try {
                String file_path = getPathFromUri(ScriptActivity.this, params[0]);
                scriptTextString = readScriptText(params[0], ScriptActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return scriptTextString;
        }

        @Override
        protected void onPostExecute(String text) {
            super.onPostExecute(text);
            // The text is treated as HTML, so markup already in the file is interpreted, not shown
            // literally.
            contentEditText.setText(Html.fromHtml(text));
            loadingDialog.dismiss();
        }
    }

    /**
     * Stores the current text as HTML in the shared prefs key that ScrollingActivity reads, then
     * opens the save dialog.
     */
    @Override
    public void onClick(View v) {

        // save the session's text
        SharedPreferences.Editor editor = getSharedPreferences(FloatingMimik.prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(FloatingMimik.textKey, Html.toHtml(contentEditText.getText()));
        // commit is synchronous so the text is stored before the dialog or a later screen reads
        // it.
        editor.commit();

        //start the save the script dialog
        FragmentManager fm = getSupportFragmentManager();
        SaveScriptDialog saveScriptDialog = new SaveScriptDialog();
        saveScriptDialog.show(fm, "dialog_fragment");


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView to apply to this
        // window.
        SharedPreferences settingsSharedPrefss = getSharedPreferences("THEME", Context.MODE_MULTI_PROCESS);
        int themeId = settingsSharedPrefss.getInt("SELECTED_THEME", 0);
        if (themeId == 2) {
            setTheme(R.style.theme2);
        }


        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        setContentView(R.layout.activity_script);


        contentEditText = findViewById(R.id.scriptactivity_content);
        titleEditText = findViewById(R.id.scriptactivity_tilte);


//        this is used to distinciushbetween create new mode and edit existing ones



        if(getIntent().hasExtra("SCRIPT_ID")){
            // The intent extras fill the fields first; a saved instance state below overrides them
            // after rotation or process restart.
            scriptId = getIntent().getIntExtra("SCRIPT_ID", 0);
            editMode = true;
        }

        if(getIntent().hasExtra("SCRIPT_TITLE")){
            titleEditText.setText(Html.fromHtml(getIntent().getStringExtra("SCRIPT_TITLE")));
        }

        if(getIntent().hasExtra("SCRIPT_CONTENT")){
            contentEditText.setText(Html.fromHtml(getIntent().getStringExtra("SCRIPT_CONTENT")));

        }


        if(savedInstanceState != null){

            editMode = savedInstanceState.getBoolean("EDIT_KEY");
            scriptId = savedInstanceState.getInt("SCRIPT_ID");

            // The title is saved as plain text and the content as HTML, matching
            // onSaveInstanceState.
            titleEditText.setText(savedInstanceState.getString("SCRIPT_TITLE"));

            contentEditText.setText(Html.fromHtml(savedInstanceState.getString("SCRIPT_CONTENT")));
        }


        //Add custom cut copy past logic
        contentEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                // These ids are matched as literals 15 and 16 in onActionItemClicked; change both
                // places together.
                int YELLOW_BACKGROUND_SELECTION_ID = 15;
                int RED_BACKGROUND_SELECTION_ID = 16;
                MenuItem yellowMenuItem = menu.add(Menu.NONE, YELLOW_BACKGROUND_SELECTION_ID, Menu.NONE, "");
                yellowMenuItem.setIcon(new ColorDrawable(Color.YELLOW));
                MenuItem redMenuItem = menu.add(Menu.NONE, RED_BACKGROUND_SELECTION_ID, Menu.NONE, "");
                redMenuItem.setIcon(new ColorDrawable(Color.RED));
                // Icon-only items get a title only on API 28 and up.
                if (Build.VERSION.SDK_INT >= 28) {
                    yellowMenuItem.setTitle(R.string.yellow);
                    redMenuItem.setTitle(R.string.red);
                }
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                int selectionStart;
                int selectionEnd;
                Spannable spannable;
                switch (item.getItemId()) {
                    case 15:


                        selectionStart = contentEditText.getSelectionStart();
                        selectionEnd = contentEditText.getSelectionEnd();
                        spannable = contentEditText.getText();

                        // Color spans in the selection are removed first so highlights do not
                        // stack; this removal runs only on API 24 and up.
                        for (Object span : spannable.getSpans(selectionStart, selectionEnd, Object.class)) {

                            if (Build.VERSION.SDK_INT >= 24) {

                                if (span instanceof BackgroundColorSpan || span instanceof ForegroundColorSpan) {
                                    spannable.removeSpan(span);
                                }
                            }
                        }


                        // API 24 and up highlights with a background color; older versions color
                        // the text instead.
                        if (Build.VERSION.SDK_INT >= 24) {

                            spannable.setSpan(new BackgroundColorSpan(Color.YELLOW), selectionStart, selectionEnd,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannable.setSpan(new ForegroundColorSpan(Color.YELLOW), selectionStart, selectionEnd,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }


                        return true;
                    case 16:
                        selectionStart = contentEditText.getSelectionStart();
                        selectionEnd = contentEditText.getSelectionEnd();
                        spannable = contentEditText.getText();

                        for (Object span : spannable.getSpans(selectionStart, selectionEnd, Object.class)) {

                            if (Build.VERSION.SDK_INT >= 24) {

                                if (span instanceof BackgroundColorSpan || span instanceof ForegroundColorSpan) {
                                    spannable.removeSpan(span);
                                }
                            }
                        }

                        if (Build.VERSION.SDK_INT >= 24) {
                            spannable.setSpan(new BackgroundColorSpan(Color.RED), selectionStart, selectionEnd,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannable.setSpan(new ForegroundColorSpan(Color.RED), selectionStart, selectionEnd,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        return true;

                }


                // Any other item, such as cut, copy or paste, is left to the default handling.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });










    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);
        final MenuItem saveItem = menu.findItem(R.id.open_file);



        // The open-file menu item uses a Button action view, so its clicks go to this listener and
        // not to onOptionsItemSelected.
        openFileButton = (Button) saveItem.getActionView();
        openFileButton.setBackgroundColor(Color.TRANSPARENT);
        openFileButton.setText(R.string.open_file);
        openFileButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (ContextCompat.checkSelfPermission(ScriptActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Request code 1 is handled in onRequestPermissionsResult, which opens the
                    // chooser once the permission is granted.
                    ActivityCompat.requestPermissions(ScriptActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);

                } else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("text/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    try {
                        startActivityForResult(
                                Intent.createChooser(intent, getString(R.string.select_text_file)),
                                0);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(ScriptActivity.this, R.string.install_file_manager,
                                Toast.LENGTH_SHORT).show();

                    }
                }


            }
        });


        // when activity is created hide keyboard htis is done to show large scroll area
        hideKeyboard(ScriptActivity.this);
        SharedPreferences prafs = getSharedPreferences(FloatingMimik.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prafs.edit();


        //show the tutorial view of the contents menu
        if (prafs.getBoolean("SHOW_SCRIPT_TUTORIAL", true)) {
            editor.putBoolean("SHOW_SCRIPT_TUTORIAL", false);
            editor.commit();
            showTutorial();


        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.open_file) {
            if (ContextCompat.checkSelfPermission(ScriptActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(ScriptActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);

            } else {


                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("text/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                try {
                    startActivityForResult(
                            Intent.createChooser(intent, getString(R.string.select_text_file)),
                            0);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ScriptActivity.this, getString(R.string.install_file_manager),
                            Toast.LENGTH_SHORT).show();

                }

                return true;
            }
        }


        return false;
    }
    @Override
    protected void onPause() {

        // in edit mode update the existing script
        if(editMode){

            ContentValues scriptValues = new ContentValues();
            scriptValues.put("title", titleEditText.getText().toString());
            scriptValues.put("content",  ""+ Html.toHtml(contentEditText.getText()));
            //getContentResolver update the single selected record
            Uri uri = ScriptsContract.ScriptEntry.CONTENT_URI;
            Uri uriWithId = ContentUris.withAppendedId(uri, scriptId);
            // An empty selection with no args; the id in the URI selects the row.
            getContentResolver().update(uriWithId, scriptValues, "", new String[0]);
            Toast.makeText(this, R.string.saved, Toast.LENGTH_LONG).show();


        }else{
           // otherwise save only if the title or the content is not empty
            if(!titleEditText.getText().toString().trim().isEmpty() || !contentEditText.getText().toString().trim().isEmpty()){

                ContentValues scriptValues = new ContentValues();
                scriptValues.put("title", titleEditText.getText().toString());
                scriptValues.put("content",  ""+ Html.toHtml(contentEditText.getText()));

                //getContentResolver create and insert new data

                final Uri insertedUri = getContentResolver().insert(ScriptsContract.ScriptEntry.CONTENT_URI, scriptValues);
                // The provider appends the new row id, so the last segment is that id; parseInt
                // fails if it exceeds int range.
                scriptId = Integer.parseInt(insertedUri.getLastPathSegment());
                Toast.makeText(this, R.string.saved, Toast.LENGTH_LONG).show();
                getContentResolver().notifyChange(ScriptsContract.ScriptEntry.CONTENT_URI, null);
                // Later pauses update this same row instead of inserting duplicates.
                editMode = true;


            }

        }


        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // The result arrays are ignored and the permission is checked again directly.
                if (ContextCompat.checkSelfPermission(ScriptActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("text/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    try {
                        startActivityForResult(
                                Intent.createChooser(intent, getString(R.string.select_text_file)),
                                0);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(ScriptActivity.this, getString(R.string.install_file_manager),
                                Toast.LENGTH_SHORT).show();

                    }

                }
                return;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putBoolean("EDIT_KEY", editMode);
        outState.putString("SCRIPT_TITLE", titleEditText.getText().toString());
        outState.putString("SCRIPT_CONTENT", Html.toHtml(contentEditText.getText()));
        outState.putInt("SCRIPT_ID", scriptId);
        super.onSaveInstanceState(outState);
    }

}
