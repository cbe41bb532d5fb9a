/*
 * Imports a document or shared text as a new teleprompter script and opens it in ScriptActivity. A
 * VIEW intent with a URI gets its display name from the content resolver, then LoadContentTask
 * reads the content on a background thread, either as DOCX converted to HTML or as escaped lines.
 * A SEND intent's text is converted on the main thread. Both paths meet in saveAndOpenScript,
 * which inserts the row, starts ScriptActivity and finishes, while showError covers failures.
 * Permission results and the overlay result either restart the load or start FloatingService, with
 * pendingAction deferring work until notification permission is granted.
 */
package com.ixmefen.nanoteleprompter;

import app.zalvalix.ui.IntentReceiverTask;
import app.zalvalix.ui.LanguagePrefs;
import app.zalvalix.ui.NotificationPermissionHelper;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IntentReciverActivity extends Activity {

    /**
     * Kept when the cursor has no usable display name; saveAndOpenScript stores it as the script
     * title.
     */
    String documentTitle = "Untitled";

    FrameLayout frameLayout;
    /**
     * Stays null on the SEND path, so each dismiss checks for null.
     */
    ProgressDialog progressDialog;
    /**
     * Set in onDestroy and polled by readUriContent, so a read in progress stops once the activity
     * is gone. Volatile, so the reading thread sees the main thread's write.
     */
    volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty FrameLayout serves as the content view; all visible feedback comes from the
        // dialog, toasts and the next activity.
        frameLayout = new FrameLayout(this);
        setContentView(frameLayout);
        handleIntent();
    }

    /**
     * Raw AsyncTask, so doInBackground casts its params to Uri[] and onPostExecute casts its
     * result to String; onPostExecute runs on the main thread.
     */
    private class LoadContentTask extends AsyncTask {

        @Override
        protected String doInBackground(Object... params) {
            // Only the first URI is read.
            return readContent((Uri[]) params);
        }

        @Override
        protected void onPostExecute(Object s) {
            showContent((String) s);
        }

        /**
         * Any failure while resolving or reading the URI returns null, and so does readUriContent
         * when it stops because of destroyed; showContent tells the two apart.
         */
        protected String readContent(Uri... params) {
            String fileContent = null;

            try {
                ScriptActivity.getFilePathFromUri(IntentReciverActivity.this, params[0]);

                // The intent's resolved MIME type selects the reader: DOCX_TYPE goes through
                // DocxImportTask.toHtml, anything else through readUriContent line by line.
                fileContent = ScriptActivity.DOCX_TYPE.equals(getIntent().resolveType(IntentReciverActivity.this))
                        ? ScriptActivity.DocxImportTask.toHtml(IntentReciverActivity.this, params[0])
                        : readUriContent(params[0], IntentReciverActivity.this);
            } catch (Exception e) {
                // stays null: showContent shows the error
            }

            return fileContent;
        }

        /**
         * Content is turned back from HTML so the line breaks inserted by readUriContent become
         * real breaks before saving. Null from a failed read shows the error; after onDestroy
         * nothing is shown.
         */
        protected void showContent(String content) {
            if (content == null) {
                if (!destroyed) showError();
                return;
            }
            Spanned spanned = Html.fromHtml(content);
            saveAndOpenScript(spanned);
        }
    }

    /**
     * Actions other than VIEW and SEND, and a VIEW with no data, fall through without finishing,
     * leaving the empty layout on screen.
     */
    private void handleIntent() {
        Intent fileIntent = getIntent();
        if (fileIntent.getAction() == Intent.ACTION_VIEW) {

            Uri uri = fileIntent.getData();
            if (uri != null) {
                // A null projection asks for all columns; the provider may return null, and then
                // the title stays "Untitled".
                Cursor returnCursor = getContentResolver().query(uri, null, null, null, null);

                if (returnCursor != null) {
                    returnCursor.moveToFirst();
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

                    // moveToFirst on an empty cursor leaves it after the last row, and this check
                    // then skips getString.
                    if (nameIndex >= 0 && !returnCursor.isAfterLast()) {
                        String title = returnCursor.getString(nameIndex);

                        if (title != null) {
                            documentTitle = title;
                        }
                    }
                    returnCursor.close();
                }
                // The dialog cannot be cancelled, so the user waits until the task finishes and
                // ScriptActivity is started or the error is shown.
                new LoadContentTask().execute(new Uri[]{uri});
                // onPostExecute is posted to the main thread, which is still running this method,
                // so the dialog is assigned before showContent can dismiss it.
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("Loading");
                progressDialog.setMessage("the file is being loaded");
                progressDialog.setCancelable(false);
                progressDialog.show();
                return;
            }
        } else if (fileIntent.getAction() == Intent.ACTION_SEND) {
            try {
                String dataString = fileIntent.getStringExtra(Intent.EXTRA_TEXT);
                // Plain text: escaped and with its line breaks kept. A missing EXTRA_TEXT throws
                // here, and any exception ends in showError.
                Spanned spanned = Html.fromHtml(TextUtils.htmlEncode(dataString).replace("\n", "<br />"));
                saveAndOpenScript(spanned);
                return;
            } catch (Exception e) {
                showError();
                return;
            }
        }
    }

    /**
     * Builds the row: content as HTML, the title, an ISO timestamp, a compact time-based UniqId
     * and a DriveId of "1". Then it inserts the row, notifies observers, starts ScriptActivity
     * with the new row id as SCRIPT_ID, dismisses any dialog and finishes. A null Spanned goes to
     * showError instead.
     */
    private void saveAndOpenScript(Spanned spanned) {

        if (spanned == null) {
            showError();
            return;
        }

        ContentValues contentValues = new ContentValues();
        // Html.toHtml turns the Spanned back into markup, so the stored content is HTML rather
        // than plain text.
        contentValues.put("content", Html.toHtml(spanned));
        contentValues.put("title", documentTitle);
        contentValues.put("TimeStamp", ScriptObject.Companion.getIsoNow());
        contentValues.put("UniqId", ScriptObject.Companion.getCompactNow());
        contentValues.put("DriveId", "1");

        Uri uri = getContentResolver().insert(ZalvalixContract.ScriptsContract.scriptsUri, contentValues);
        // Throws if the insert returns null or a last path segment that is not a number.
        int scriptId = Integer.parseInt(uri.getLastPathSegment());
        // Observers of the scripts URI are told to reload so the new script shows up in lists.
        getContentResolver().notifyChange(ZalvalixContract.ScriptsContract.scriptsUri, null);

        getSharedPreferences(FloatingMimik.TEXT_PREFS_NAME, MODE_PRIVATE);

        startActivity(new Intent(this, ScriptActivity.class).putExtra("SCRIPT_ID", scriptId));
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        finish();
    }

    /**
     * Ends the activity after the toast, so a failed import never leaves the empty screen open.
     */
    private void showError() {
        Toast.makeText(this, "Could not show content", Toast.LENGTH_SHORT).show();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        finish();
    }

    /**
     * Each line is HTML-escaped and prefixed with "<br />", so the first line also starts with a
     * break. For example, lines "a","b" become "<br />a<br />b". The default charset is used. The stream is
     * closed on every path.
     */
    public String readUriContent(Uri uri, Context context) throws IOException {
        InputStream inputStream =
            context.getContentResolver().openInputStream(uri);

        try {
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream)
            );

            StringBuilder stringBuilder = new StringBuilder();
            String line;

            // readLine drops line terminators, so the only breaks in the result are the prepended
            // tags; an empty stream yields "".
            while ((line = reader.readLine()) != null) {

                // The flag is checked once per line, so a destroyed activity stops the read at the
                // next line rather than at the end of the stream.
                if (destroyed) {
                    return null;
                }

                stringBuilder.append("<br />" + TextUtils.htmlEncode(line));
            }

            return stringBuilder.toString();
        } finally {
            inputStream.close();
        }
    }

    /**
     * Static entry point to the private saveAndOpenScript for callers outside this class.
     */
    static void saveHtmlFromTask(IntentReciverActivity intentReciverActivity, Spanned spanned) {
        intentReciverActivity.saveAndOpenScript(spanned);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so a background read sees it as early as possible.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (NotificationPermissionHelper.isNotificationRequestCode(requestCode)) {
            if (NotificationPermissionHelper.isPermissionGranted(grantResults)) {
                if (pendingAction != null) {
                    pendingAction.run();
                }
            } else {
                NotificationPermissionHelper.promptPermission(this);
            }
            pendingAction = null;
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // storage permission request
        if (requestCode == 1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

                new LoadContentTask().execute(new Uri[]{getIntent().getData()});
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle(getString(R.string.loading));
                progressDialog.setMessage(getString(R.string.the_file_is_loading));
                // Unlike the dialog in handleIntent, this one can be cancelled. Cancelling
                // finishes the activity, onDestroy sets destroyed, readUriContent then returns
                // null, and showContent shows nothing.
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                progressDialog.show();

            } else {
                finish();
            }
        }
    }

    /**
     * Filled by checkOverlayPermission while notification permission is missing, then run or
     * dropped in onRequestPermissionsResult.
     */
    private Runnable pendingAction;

    /**
     * Returns true when NotificationPermissionHelper reports permission already available;
     * otherwise it stores the action for the permission result and returns false.
     */
    private boolean checkOverlayPermission(Runnable action) {
        if (NotificationPermissionHelper.ensureNotificationPermission(this)) {
            return true;
        }
        pendingAction = action;
        return false;
    }

    /**
     * Static entry point to the private startFloatingService.
     */
    public static void startFloatingServiceFor(IntentReciverActivity activity) {
        activity.startFloatingService();
    }

    /**
     * Passes null to FloatingService.launch. On a successful start the video camera intent is
     * opened and this activity finishes; on failure it only finishes.
     */
    private void startFloatingService() {
        FloatingService.launch(this, null, new FloatingService.StartListener() {
            @Override
            public void onStarted() {
                Intent intent = new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
                startActivity(intent);
                finish();
            }

            @Override
            public void onStartFailed() {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // overlay permission request
        if (requestCode == 2) {
            // With overlay permission, the service starts now if the notification check passes;
            // otherwise the IntentReceiverTask waits in pendingAction for
            // onRequestPermissionsResult.
            if (Settings.canDrawOverlays(this)) {
                // permission granted
                if (checkOverlayPermission(new IntentReceiverTask(this)))
                    startFloatingService();
            } else {
                // no permission granted
                finish();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LanguagePrefs so the resources follow its language
        // setting.
        super.attachBaseContext(LanguagePrefs.wrapContext(newBase));
    }
}
