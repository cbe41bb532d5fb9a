/*
 * Takes a shared text or an opened file, stores it as HTML in the FloatingMimik preferences,
 * starts FloatingService, opens the video camera and finishes. For a VIEW intent the URI is read
 * in ReadUriTask once storage permission is granted, with a progress dialog shown meanwhile; a
 * SEND intent's EXTRA_TEXT is used directly. Both paths end in showContent, which asks for overlay
 * permission on API 23+ when it is missing, or in showError, which shows a toast and finishes. The
 * destroyed flag, set in onDestroy, lets the background read stop early.
 */
package com.ixmefen.techteleprompter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IntentReciverActivity extends Activity {

    private class ReadUriTask extends AsyncTask<Uri, Void, String> {

        @Override
        protected String doInBackground(Uri... params) {
            // A failed read returns null, as does a read abandoned after onDestroy.
            String result = null;
            try {
                ScriptActivity.getPathFromUri(IntentReciverActivity.this, params[0]);
                result = readUriText(params[0], IntentReciverActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // null is a failed read, or reading stopped once the activity was destroyed
            if (result == null) {
                if (!destroyed) showError();
                return;
            }
            showContent(Html.fromHtml(result));
        }
    }

    ProgressDialog progressDialog;
    /**
     * volatile because onDestroy writes it on the main thread while readUriText reads it on the
     * task's background thread.
     */
    volatile boolean destroyed;
    FrameLayout container;

    /**
     * Only VIEW and SEND actions do anything; with any other action the activity stays on its
     * empty container.
     */
    private void handleIntent() {
        final Intent intent = getIntent();
        if (intent.getAction() == Intent.ACTION_VIEW) {
            Uri fileUri = intent.getData();
            if (fileUri == null) {
                return;
            }
            // Without READ_EXTERNAL_STORAGE, the permission is requested with code 1 and reading
            // resumes in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                ReadUriTask readUriTask = new ReadUriTask();
                readUriTask.execute(fileUri);
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("Loading");
                progressDialog.setMessage("the file is being loaded");
                // This dialog cannot be cancelled, unlike the one created after a permission
                // grant, which finishes the activity on cancel.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } else if (intent.getAction() == Intent.ACTION_SEND) {
            try {
                // A missing extra leaves content null, so toString throws and the catch turns it
                // into showError.
                CharSequence content = intent.getStringExtra(Intent.EXTRA_TEXT);
                showContent(Html.fromHtml(content.toString()));
            } catch (Exception e) {
                showError();
            }

        }
    }

    /**
     * The text is committed under FloatingMimik.textKey before the service starts. On API 23+
     * without overlay permission, an indefinite snackbar asks for it. Its result returns with
     * request code 2.
     */
    private void showContent(Spanned text) {
        if (text != null) {
            SharedPreferences prefs = getSharedPreferences(FloatingMimik.prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Html.toHtml encodes the parsed text again, so the stored string is HTML rather than
            // the raw input.
            editor.putString(FloatingMimik.textKey, Html.toHtml(text));
            editor.commit();
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Snackbar.make(container, R.string.permission_phrase, Snackbar.LENGTH_INDEFINITE).setAction(R.string.give, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setDataAndNormalize(Uri.parse("package:com.ixmefen.techteleprompter"));
                            startActivityForResult(intent, 2);
                        }
                    }).show();
                    if (Settings.canDrawOverlays(this)) {
                        startService(new Intent(this, FloatingService.class));
                        intent = new Intent(MediaStore.ACTION_VIDEO_CAMERA);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    startService(new Intent(this, FloatingService.class));
                    intent = new Intent(MediaStore.ACTION_VIDEO_CAMERA);
                    startActivity(intent);
                    finish();
                }
            } else {
                startService(new Intent(this, FloatingService.class));
                intent = new Intent(MediaStore.ACTION_VIDEO_CAMERA);
                startActivity(intent);
                finish();
            }
            // progressDialog is set only on the file path; SEND text reaches this point with it
            // still null.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } else {
            showError();
        }
    }

    private void showError() {
        Toast.makeText(this, "Could not show content", Toast.LENGTH_SHORT).show();
        finish();
    }


    /**
     * Each line gets a "<br />" prefix, so "a\nb" becomes "<br />a<br />b" and line breaks survive
     * Html.fromHtml. The destroyed flag is checked once per line, and reading stops with null
     * after onDestroy. The stream is closed on every path.
     */
    public String readUriText(Uri uri, Context context) throws IOException {

        InputStream inputStream = context.getContentResolver().openInputStream(uri);

        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream));
            StringBuilder content = new StringBuilder();
            for (String line = null; (line = reader.readLine()) != null; ) {
                if (destroyed) {
                    return null;
                }
                content.append("<br />" + line);
            }
            return content.toString();
        } finally {
            inputStream.close();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 comes from the overlay settings screen opened in showContent. The
        // permission is checked directly rather than through resultCode, and the activity finishes
        // whether or not it was granted.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    startService(new Intent(this, FloatingService.class));
                    startActivity(new Intent(MediaStore.ACTION_VIDEO_CAMERA));
                }
                finish();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in container as the anchor view for showContent's snackbar.
        container = new FrameLayout(this);
        setContentView(container);
        //handle the incoming file or text
        handleIntent();

    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so a running readUriText sees it at its next line and
        // returns null.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Make sure it's our READ_EXTERNAL_STORAGE request
        if (requestCode == 1) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                Uri fileUri = getIntent().getData();
                ReadUriTask readUriTask = new ReadUriTask();
                readUriTask.execute(fileUri);
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle(getString(R.string.loading));
                progressDialog.setMessage(getString(R.string.the_file_is_loading));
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
}
