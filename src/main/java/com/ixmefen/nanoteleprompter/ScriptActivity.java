/*
 * Edits one teleprompter script, with a title field and a rich-text content field whose HTML is
 * read from and written to the scripts provider. onCreate fills the fields from the provider when
 * an id is given, then from intent extras, then from saved state, and each later source overwrites
 * the earlier one. The open-file button or menu item checks the storage permission below API 33
 * and then launches the document picker. onActivityResult sends a .docx to DocxImportTask and
 * anything else to LoadScriptTask; both replace the editor text and dismiss the shared
 * loadingDialog. saveScript runs from onPause, finish and the float button: it inserts a row the
 * first time, updates that row afterwards, and records the id and update type in the activity
 * result.
 */
package com.ixmefen.nanoteleprompter;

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
import android.icu.text.CharsetDetector;
import android.icu.text.CharsetMatch;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Base64;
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

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.textfield.TextInputEditText;

import org.zwobble.mammoth.DocumentConverter;
import org.zwobble.mammoth.images.Image;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Map;

/**
 * Editor for one script; creates a new row or updates an existing one, and saves on every pause
 * and on finish. Its result for Home (request 755) names the script and whether Drive gets a new
 * document ("NEW") or an update ("UPDATE").
 */
public class ScriptActivity extends AppCompatActivity implements View.OnClickListener {
/**
 * Holds the script as spanned text; its HTML form from Html.toHtml is what gets stored in the
 * provider and in saved instance state.
 */
TextInputEditText contentEditText;
    TextInputEditText titleEditText;
    Button openFileButton;
     /**
      * Assigned in onActivityResult and dismissed by both import tasks in onPostExecute.
      */
     ProgressDialog loadingDialog;
    /**
     * Row id of the script in the provider; it stays 0 until an id arrives in the intent, in saved
     * state or from the first insert.
     */
    public int scriptId;
    /**
     * False only while the script has no row yet; saveScript sets it to true after inserting, so
     * later saves update the same row instead of inserting another one.
     */
    boolean editMode = false;
    /**
     * Null until the first save, then "NEW" if this editor inserted the row and otherwise
     * "UPDATE"; once "NEW" it stays so, because the update branch sets it only when it is null.
     */
    String updateType;
    static final String DOCX_TYPE = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    static final String[] OPEN_TYPES = {"text/*", DOCX_TYPE};
    // this method is to get the real file path from uri
    public static String getFilePathFromUri(Context context, Uri uri) {

        // For a content URI the provider's "_data" column is read; any exception on the way ends
        // in the catch, and the method then returns null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                // Eat it
            } finally {
                if (cursor != null) cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }


    // this method is used to read characters in a uri and return it as string
    public static String readScriptText(Uri uri, Context context) throws IOException {

        // If opening fails, the exception propagates before the try, so there is no stream to
        // close.
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        // The readers below only wrap inputStream, so closing it in finally releases the file on
        // every path.
        try {
            // The buffered stream supports mark and reset, which CharsetDetector needs to sniff
            // the leading bytes and rewind, so the reader below still starts at the first byte.
            InputStream scriptTextStream = new BufferedInputStream(inputStream);
            CharsetMatch charsetMatch = new CharsetDetector().setText(scriptTextStream).detect();

            InputStreamReader scriptTextStreamReader;

            if (charsetMatch != null) {

                scriptTextStreamReader = new InputStreamReader(scriptTextStream, charsetMatch.getName());
            } else {
                // With no charset match, the reader falls back to the platform default charset.
                scriptTextStreamReader = new InputStreamReader(scriptTextStream);
            }
            String line;
            StringBuilder scriptBilder = new StringBuilder();
            BufferedReader bufferedReaderScript = new BufferedReader(scriptTextStreamReader);

            // Every line, the first included, is HTML-escaped and gets a leading "<br />" so
            // Html.fromHtml keeps the line breaks; "a\nb" becomes "<br />a<br />b". An empty file
            // yields "".
            while ((line = bufferedReaderScript.readLine()) != null) {
                scriptBilder.append("<br />" + TextUtils.htmlEncode(line));
            }
            return scriptBilder.toString();
        } finally {
            inputStream.close();
        }
    }

    // Hide keyboard
    public static void hideKeyboard(Activity activity) {
        // Hiding the keyboard needs a window token, which is taken from a view in this activity's
        // window.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Clearing focus leaves no field focused once the keyboard is hidden.
        view.clearFocus();
    }


    /**
     * Shows three targets in turn: the float button, the tutorial text view and the open-file
     * button. openFileButton is set only in onCreateOptionsMenu, which is where this method is
     * called.
     */
    public void showTutorial() {
        new TapTargetSequence(this).targets(
                TapTarget.forView(findViewById(R.id.float_window), getString(R.string.script_tutorial1))
                        .outerCircleColor(R.color.accent).textColor(R.color.primary).titleTextSize(15),
                TapTarget.forView(findViewById(R.id.text_tutorial_view), getString(R.string.script_tutorial_2),
                        getString(R.string.script_tutorial2_discr))
                        .outerCircleColor(R.color.accent).textColor(R.color.primary).titleTextSize(15),
                TapTarget.forView(openFileButton, getString(R.string.script_tutorial3),
                        getString(R.string.script_tutorial_3_disc))
                        .outerCircleColor(R.color.accent).textColor(R.color.primary).titleTextSize(15))
                .start();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent returnIntent) {


        // Request code 0 is used by every document-picker launch in this class; a cancelled pick
        // has a different result code and is ignored.
        if (resultCode == RESULT_OK && requestCode == 0) {


            Uri uri = returnIntent.getData();

            try {
                URI myuri = new URI(uri.toString());
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            // The MIME type reported by the content resolver picks the path; anything not reported
            // as .docx, including a null type, is read as plain text.
            if (DOCX_TYPE.equals(getContentResolver().getType(uri))) {
                new DocxImportTask(this).execute(uri);
            } else {
                new LoadScriptTask().execute(uri);
            }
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
     * Reads the picked file off the main thread. Any failure yields null: the editor keeps its
     * text and a toast tells that the file could not be loaded.
     */
    private class LoadScriptTask extends AsyncTask<Uri, Void, String> {

        @Override
        protected String doInBackground(Uri... params) {
            // Stays null if reading throws, and onPostExecute treats null as a failure.
            String scriptTextString = null;
            try {
                String file_path = getFilePathFromUri(ScriptActivity.this, params[0]);
                scriptTextString = readScriptText(params[0], ScriptActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return scriptTextString;
        }

        @Override
        protected void onPostExecute(String text) {
            super.onPostExecute(text);
            // readScriptText escapes each line, so markup in the file is shown as written.
            if (text != null) {
                contentEditText.setText(Html.fromHtml(text));
            } else {
                Toast.makeText(ScriptActivity.this, R.string.text_could_not_be_loaded, Toast.LENGTH_SHORT).show();
            }
            loadingDialog.dismiss();
        }
    }

    /**
     * Reads a .docx with Mammoth into HTML (images become blank placeholders) and puts it in the
     * editor in place of the current content; a file that cannot be read keeps the content and shows
     * a toast.
     */
    static class DocxImportTask extends AsyncTask<Uri, Void, String> {
        /**
         * A static nested class has no outer instance, so the activity is held here to reach its
         * editor and dialog in onPostExecute.
         */
        private final ScriptActivity activity;

        DocxImportTask(ScriptActivity activity) {
            this.activity = activity;
        }

        /**
         * Gives every image an empty src, so the HTML keeps the img tag but carries no picture
         * data.
         */
        static Map<String, String> blankImageAttributes(Image image) {
            return Collections.singletonMap("src", "");
        }

        /**
         * Copies the image stream in 8 KB chunks into memory and builds a data URI; e.g. a PNG
         * gives src "data:image/png;base64,…" with the whole encoding on one line because of
         * NO_WRAP.
         */
        static Map<String, String> base64ImageAttributes(Image image) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = image.getInputStream()) {
                byte[] buffer = new byte[8192];
                // The loop ends when read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            }
            return Collections.singletonMap("src", "data:" + image.getContentType() + ";base64,"
                    + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        }

        /** The .docx at uri as HTML; the share receiver imports opened .docx files with it too. */
        static String toHtml(Context context, Uri uri) throws IOException {
            // try-with-resources closes the stream whether conversion succeeds or throws; only the
            // HTML value of Mammoth's result is kept, and its messages are dropped.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return new DocumentConverter().imageConverter(new ScriptMapSource()).convertToHtml(in).getValue();
            }
        }

        @Override
        protected String doInBackground(Uri... params) {
            try {
                // Runs on a background thread; any exception becomes null, which onPostExecute
                // shows as a toast.
                return toHtml(activity, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String html) {
            if (html != null) {
                // Html.fromHtml turns the converted paragraphs and headings into spans, replacing
                // the whole editor content.
                activity.contentEditText.setText(Html.fromHtml(html));
            } else {
                Toast.makeText(activity, R.string.text_could_not_be_loaded, Toast.LENGTH_SHORT).show();
            }
            activity.loadingDialog.dismiss();
        }
    }

    /**
     * Saves the script and starts the floating prompter with it (the script id goes to prefs
     * "Text"/"TEXT", as Home does).
     */
    @Override
    public void onClick(View v) {
        // Saving first means an edited or non-empty script has a row and an id before the id is
        // stored; for an empty new script nothing is inserted and the stored id is 0.
        saveScript();
        // commit writes synchronously, so the prompter started next reads this id.
        getSharedPreferences(FloatingMimik.TEXT_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(FloatingMimik.TEXT_KEY, scriptId).commit();
        Home.startOverlayFlow(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView inflate the views; only
        // the value 2 switches to MainTheme, and any other value keeps the default theme.
        SharedPreferences settingsSharedPrefss = getSharedPreferences("THEME", Context.MODE_MULTI_PROCESS);
        int themeId = settingsSharedPrefss.getInt("SELECTED_THEME", 0);
        if (themeId == 2) {
            setTheme(R.style.MainTheme);
        }


        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        setContentView(R.layout.activity_script);
        setSupportActionBar(findViewById(R.id.script_toolbar));
        findViewById(R.id.float_window).setOnClickListener(this);


        contentEditText = findViewById(R.id.scriptactivity_content);
        titleEditText = findViewById(R.id.scriptactivity_tilte);


//        this is used to distinciushbetween create new mode and edit existing ones



        if(getIntent().hasExtra("SCRIPT_ID")){
            // Any id in the intent puts the editor in edit mode, so saves update that row; the
            // default 0 is not reached because the extra is known to exist.
            scriptId = getIntent().getIntExtra("SCRIPT_ID", 0);
            editMode = true;
            // Home and the share receiver pass only the id, so title and content come from the
            // provider.
            Cursor cursor = getContentResolver().query(ZalvalixContract.ScriptsContract.scriptsUri, null,
                    "_id=?", new String[]{String.valueOf(scriptId)}, null);
            // An id with no matching row leaves both fields empty but keeps edit mode.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    titleEditText.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                    contentEditText.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("content"))));
                }
                cursor.close();
            }
        }

        // A title or content extra replaces what was loaded from the provider; the title goes
        // through Html.fromHtml too, so entities in it are decoded.
        if(getIntent().hasExtra("SCRIPT_TITLE")){
            titleEditText.setText(Html.fromHtml(getIntent().getStringExtra("SCRIPT_TITLE")));
        }

        if(getIntent().hasExtra("SCRIPT_CONTENT")){
            contentEditText.setText(Html.fromHtml(getIntent().getStringExtra("SCRIPT_CONTENT")));

        }


        // Restored state takes precedence over the intent: after rotation, the unsaved edits, the
        // mode, the id and the update type come back from onSaveInstanceState.
        if(savedInstanceState != null){

            editMode = savedInstanceState.getBoolean("EDIT_KEY");
            scriptId = savedInstanceState.getInt("SCRIPT_ID");
            updateType = savedInstanceState.getString("UPDATE_TYPE");

            titleEditText.setText(savedInstanceState.getString("SCRIPT_TITLE"));

            // The content was saved as HTML, so it is parsed back into spans, which keeps the
            // highlights.
            contentEditText.setText(Html.fromHtml(savedInstanceState.getString("SCRIPT_CONTENT")));
        }


        //Add custom cut copy past logic
        contentEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                // Ids 15 and 16 must match the literal cases in onActionItemClicked; changing one
                // here means changing it there too.
                int YELLOW_BACKGROUND_SELECTION_ID = 15;
                int RED_BACKGROUND_SELECTION_ID = 16;
                MenuItem yellowMenuItem = menu.add(Menu.NONE, YELLOW_BACKGROUND_SELECTION_ID, Menu.NONE, "");
                yellowMenuItem.setIcon(new ColorDrawable(Color.YELLOW));
                MenuItem redMenuItem = menu.add(Menu.NONE, RED_BACKGROUND_SELECTION_ID, Menu.NONE, "");
                redMenuItem.setIcon(new ColorDrawable(Color.RED));
                // Titles are added only from API 28; earlier versions show just the colour icons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    yellowMenuItem.setTitle(R.string.yellow);
                    redMenuItem.setTitle(R.string.red);
                }
                // Returning true shows the action mode with these two items added next to the
                // system's own selection actions.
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


                        // Works on the current selection; with an empty selection the start equals
                        // the end and the new span covers no characters.
                        selectionStart = contentEditText.getSelectionStart();
                        selectionEnd = contentEditText.getSelectionEnd();
                        spannable = contentEditText.getText();

                        // Colour spans overlapping the selection are removed first, so the
                        // selection ends up with one colour; a span reaching past the selection is
                        // removed whole, including its part outside, and removal happens only from
                        // API 24.
                        for (Object span : spannable.getSpans(selectionStart, selectionEnd, Object.class)) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                if (span instanceof BackgroundColorSpan || span instanceof ForegroundColorSpan) {
                                    spannable.removeSpan(span);
                                }
                            }
                        }


                        // From API 24 the highlight is a background colour; on older versions the
                        // text itself is coloured.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the selection
                            // outside the highlight.
                            spannable.setSpan(new BackgroundColorSpan(Color.YELLOW), selectionStart, selectionEnd,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannable.setSpan(new ForegroundColorSpan(Color.YELLOW), selectionStart, selectionEnd,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }


                        return true;
                    // Same steps as the yellow case, with red.
                    case 16:
                        selectionStart = contentEditText.getSelectionStart();
                        selectionEnd = contentEditText.getSelectionEnd();
                        spannable = contentEditText.getText();

                        for (Object span : spannable.getSpans(selectionStart, selectionEnd, Object.class)) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                if (span instanceof BackgroundColorSpan || span instanceof ForegroundColorSpan) {
                                    spannable.removeSpan(span);
                                }
                            }
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            spannable.setSpan(new BackgroundColorSpan(Color.RED), selectionStart, selectionEnd,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannable.setSpan(new ForegroundColorSpan(Color.RED), selectionStart, selectionEnd,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        return true;

                }


                // Items other than the two highlights return false, so the framework handles them.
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



        // The menu item's action view is a Button, so taps on the button run this listener;
        // onOptionsItemSelected handles the same item when it is chosen as a plain menu entry.
        openFileButton = (Button) saveItem.getActionView();
        openFileButton.setBackgroundColor(Color.TRANSPARENT);
        openFileButton.setText(R.string.open_file);
        openFileButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The document chooser needs no storage permission; it is asked only where the
                // system still grants it (below API 33).
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(ScriptActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Request code 1 tells onRequestPermissionsResult to open the picker once the
                    // permission is granted.
                    ActivityCompat.requestPermissions(ScriptActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);

                } else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, OPEN_TYPES);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    try {
                        // The chooser wraps the picker and uses request code 0, which
                        // onActivityResult checks.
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
        // The tutorial flag lives in the same prefs file as the prompter's script id.
        SharedPreferences prafs = getSharedPreferences(FloatingMimik.TEXT_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prafs.edit();


        //show the tutorial view of the contents menu
        if (prafs.getBoolean("SHOW_SCRIPT_TUTORIAL", true)) {
            // The flag is cleared before the tutorial is shown, so it appears only once even if it
            // is dismissed early.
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
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(ScriptActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(ScriptActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);

            } else {


                // Same picker launch as the action-view button: any text type or .docx, openable
                // documents only.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, OPEN_TYPES);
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
        // A finishing editor has already saved in finish().
        if (!isFinishing()) {
            // Saving here covers the activity going to the background, where it may be stopped or
            // killed without finishing.
            saveScript();
        }
        super.onPause();
    }

    @Override
    public void finish() {
        // saveScript calls setResult, and a result is delivered only if it is set before
        // super.finish, so the save comes first.
        saveScript();
        super.finish();
    }

    private void saveScript() {
        // in edit mode update the existing script
        if(editMode){

            ContentValues scriptValues = new ContentValues();
            scriptValues.put("title", titleEditText.getText().toString());
            // Stored as HTML so the highlight spans survive a reload through Html.fromHtml.
            scriptValues.put("content",  ""+ Html.toHtml(contentEditText.getText()));
            scriptValues.put("TimeStamp", ScriptObject.Companion.getIsoNow());
            //getContentResolver update the single selected record
            Uri uri = ZalvalixContract.ScriptsContract.scriptsUri;
            Uri uriWithId = ContentUris.withAppendedId(uri, scriptId);
            // The row is chosen by the id appended to the URI; the empty selection adds no further
            // condition.
            getContentResolver().update(uriWithId, scriptValues, "", new String[0]);
            Toast.makeText(this, R.string.saved, Toast.LENGTH_LONG).show();
            if (updateType == null) {
                updateType = "UPDATE";
            }

        }else{
           // otherwise save only if the title or the content is not empty
            if(!titleEditText.getText().toString().trim().isEmpty() || !contentEditText.getText().toString().trim().isEmpty()){

                ContentValues scriptValues = new ContentValues();
                scriptValues.put("title", titleEditText.getText().toString());
                scriptValues.put("content",  ""+ Html.toHtml(contentEditText.getText()));
                scriptValues.put("TimeStamp", ScriptObject.Companion.getIsoNow());
                // UniqId and DriveId are set only on insert; later updates leave them unchanged.
                scriptValues.put("UniqId", ScriptObject.Companion.getCompactNow());
                scriptValues.put("DriveId", "1");

                //getContentResolver create and insert new data

                final Uri insertedUri = getContentResolver().insert(ZalvalixContract.ScriptsContract.scriptsUri, scriptValues);
                // The provider returns the new row's URI, whose last segment is the id, e.g. a URI
                // ending in scripts/42 gives 42.
                scriptId = Integer.parseInt(insertedUri.getLastPathSegment());
                Toast.makeText(this, R.string.saved, Toast.LENGTH_LONG).show();
                getContentResolver().notifyChange(ZalvalixContract.ScriptsContract.scriptsUri, null);
                // From here on every save updates this row instead of inserting another.
                editMode = true;
                updateType = "NEW";

            }

        }
        // No result is set until a save has happened, so leaving an empty new script gives the
        // caller the default cancelled result.
        if (updateType != null) {
            setResult(RESULT_OK, new Intent().putExtra("RESULT_EXTRA_SCRIPT_ID", scriptId)
                    .putExtra("RESULT_EXTRA_UPDATE_TYPE", updateType));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // The permission is checked again instead of reading grantResults, so a denial
                // simply opens nothing.
                if (ContextCompat.checkSelfPermission(ScriptActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, OPEN_TYPES);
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

        // Content is saved as HTML so its highlight spans survive; onCreate reads these same keys
        // back.
        outState.putBoolean("EDIT_KEY", editMode);
        outState.putString("SCRIPT_TITLE", titleEditText.getText().toString());
        outState.putString("SCRIPT_CONTENT", Html.toHtml(contentEditText.getText()));
        outState.putInt("SCRIPT_ID", scriptId);
        outState.putString("UPDATE_TYPE", updateType);
        super.onSaveInstanceState(outState);
    }

}
