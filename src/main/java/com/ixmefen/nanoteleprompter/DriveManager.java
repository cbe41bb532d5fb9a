/*
 * Connects the app to Google Drive and Docs and moves scripts between the local scripts provider
 * and one Drive folder. Sign-in runs through Credential Manager with DriveAuthCallback and stores
 * the account in encrypted preferences. authorizeDrive then requests Drive scopes, and
 * initDriveService builds the static Drive and Docs clients and, for a Home context, starts
 * SyncDriveTask. UploadScriptTask pushes one row, DownloadDocumentTask pulls one Doc into a row,
 * and fetchDocumentHtml renders Doc bodies as HTML for both. The static syncInProgress flag keeps
 * a sync and an upload from being started together.
 */
package com.ixmefen.nanoteleprompter;

import account.UserAccount;
import app.zalvalix.ui.NetworkUtils;

import androidx.core.app.ActivityCompat;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CredentialManager;
import androidx.credentials.GetCredentialRequest;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.docs.v1.Docs;
import com.google.api.services.docs.v1.model.Document;
import com.google.api.services.docs.v1.model.ParagraphElement;
import com.google.api.services.docs.v1.model.RgbColor;
import com.google.api.services.docs.v1.model.StructuralElement;
import com.google.api.services.docs.v1.model.TableCell;
import com.google.api.services.docs.v1.model.TableRow;
import com.google.api.services.docs.v1.model.TextRun;
import com.google.api.services.docs.v1.model.TextStyle;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.google.auth.http.HttpCredentialsAdapter;
import com.google.auth.oauth2.AccessToken;
import com.google.auth.oauth2.GoogleCredentials;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Syncs zalvalix scripts between the local scripts provider and one Drive folder tagged with
 * the app property UniqId=FOLDERV2. Each script is matched to its Drive document by a shared
 * UniqId value, not by Drive file id.
 */
public class DriveManager {
    /**
     * Many paths act only when this is an Activity: sign-in, interactive authorization and Play
     * services dialogs. Sync start and header updates act only when it is a Home.
     */
    private final Context context;
    /**
     * Created in the constructor and again by initCredentialManager, which DriveAuthCallback calls
     * after wiping credential storage. It stays null if the first creation throws.
     */
    private CredentialManager credentialManager;
    /**
     * Static so the static task classes can reach it. It is null until initDriveService runs and
     * again after signOut. UploadScriptTask returns early and DownloadDocumentTask reports error
     * 1025 while it is null.
     */
    static Drive driveService;
    /**
     * Read only by fetchDocumentHtml. It is built in initDriveService from the same access token
     * as driveService and cleared with it in signOut.
     */
    static Docs docsService;
    /**
     * Set true by uploadScript and by initDriveService just before their tasks start. It is
     * cleared in each of those tasks' onPostExecute and by signOut. uploadScript and
     * initDriveService skip starting work while it is true.
     */
    public static boolean syncInProgress;
    /**
     * The Docs client uses this shared Gson factory; the Drive client is given its own GsonFactory
     * instance.
     */
    private static final JsonFactory credentialConfig = GsonFactory.getDefaultInstance();
    /**
     * A single background thread on which Credential Manager delivers sign-in and sign-out
     * callbacks. That is why both callback classes hop to the UI thread before touching views.
     */
    private static final java.util.concurrent.Executor executor = java.util.concurrent.Executors.newSingleThreadExecutor();

    /**
     * Full Drive access plus profile and email. authorizeDrive requests all three together on
     * every call.
     */
    private static final com.google.android.gms.common.api.Scope[] scopes = new com.google.android.gms.common.api.Scope[] {
        new com.google.android.gms.common.api.Scope("https://www.googleapis.com/auth/drive"),
        new com.google.android.gms.common.api.Scope("profile"),
        new com.google.android.gms.common.api.Scope("email"),
    };
    /**
     * Holds only the latest DownloadDocumentTask. cancelTask cancels that one; upload and sync
     * tasks are not tracked here.
     */
    AsyncTask currentTask=null;

    /**
     * The credential manager is created at once so startSignIn and signOutAccount can use it
     * later.
     */
    public DriveManager(Context context) {
        this.context = context;
        initCredentialManager();
    }


    /**
     * Uploads one local script row to Drive. The execute arguments are the row _id and a work
     * type: 1 updates the single Doc in the folder carrying the row's UniqId, and 2 creates a new
     * Doc. Every failure is swallowed; the task just ends, and onPostExecute releases
     * syncInProgress.
     */
    static class UploadScriptTask extends AsyncTask<Integer, Void, Void> {
            /**
             * The application context serves the content resolver and the staging file, and it
             * outlives the activity that started the upload.
             */
            private final Context appContext;
            /**
             * Weak so a finished activity can be collected while the upload runs. It is used only
             * to show and hide progress on a Home.
             */
            private final WeakReference<Context> ownerRef;

            public UploadScriptTask(Context context) {
                this.appContext = context.getApplicationContext();
                this.ownerRef = new WeakReference<>(context);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Context owner = ownerRef.get();
                // Only an unfinished Home owner gets a progress indicator; other owners see none.
                if (owner instanceof Home) {
                    Home home = (Home) owner;
                    if (!home.isFinishing()) home.showProgress();
                }
            }
            @Override
            protected Void doInBackground(Integer... integers) {


                Cursor cursor = null;
                try {
                // Returns before any network call when no Drive client exists, as after signOut.
                // Because this return sits inside the try, onPostExecute still runs and clears
                // syncInProgress.
                if (driveService==null){return null;}
                    
                FileList result=null;
                try{
                    // Finds the app folder by type, name substring and the FOLDERV2 property,
                    // newest first. Only the first page of results is read.
                    result = driveService.files().list()
                            .setQ("trashed = false and mimeType = 'application/vnd.google-apps.folder' and name contains 'Nano Zalvalix' and appProperties has { key='UniqId' and value='FOLDERV2' }")
                            .setOrderBy("modifiedTime desc")
                            .setFields("nextPageToken, files(id, name,modifiedTime,appProperties,mimeType,trashed)")
                            .execute();
                }catch (Exception e){
                    android.util.Log.w("UpdateFile","Failed to query Drive folder",e);
                }

                java.lang.String folderID="";

                // When several folders match, the most recently modified one is used.
                if (result != null && result.getFiles()!=null && !result.getFiles().isEmpty())
                    folderID=result.getFiles().get(0).getId();


                // No folder was found, or the query failed, so a folder is created with the
                // property the query looks for. The name's trailing space still satisfies the
                // "contains 'Nano Zalvalix'" filter.
                if(result == null || result.getFiles()==null|| result.getFiles().isEmpty()){
                    com.google.api.services.drive.model.File newFolder = new com.google.api.services.drive.model.File();
                    newFolder.setName("Nano Zalvalix ");
                    newFolder.setFolderColorRgb("#03fc35");
                    newFolder.setDescription("this folder contain the scripts of nano zalvalix app");
                    newFolder.setMimeType("application/vnd.google-apps.folder");
                    Map properties = new Hashtable();
                    properties.put("UniqId", "FOLDERV2");
                    newFolder.setAppProperties(properties);
                    try{
                    com.google.api.services.drive.model.File file = driveService.files().create(newFolder).setFields("id").execute();
                    folderID= file.getId();

                    }catch (IOException e){}
                }
                // If creation also failed, folderID is still empty and nothing is uploaded.
                if(folderID.isEmpty()){return null;}

                // integers[0] is the row _id; only the first matching row is read.
                cursor = appContext.getContentResolver().query(
                        ZalvalixContract.ScriptsContract.scriptsUri, null,
                        "_id =?", new String[]{String.valueOf(integers[0])}, null);

                java.lang.String uniqId="";
                // The cursor stays open, positioned on this row, until the finally block closes it.
                // The title, content and TimeStamp reads below depend on that position.
                if (cursor != null && cursor.moveToNext()) {
                    uniqId=cursor.getString(cursor.getColumnIndex("UniqId"));
                }

                // A row without a UniqId cannot be matched to a Doc, so nothing is uploaded.
                if(uniqId.isEmpty()){return null;}

                // The local TimeStamp is parsed in the device's default time zone, the same way
                // SyncDriveTask reads local values.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                Date timestampDrive = null;

                try {
                    Date date = format.parse(cursor.getString(cursor.getColumnIndex("TimeStamp")));
                    timestampDrive = date;

                } catch (ParseException e) {
                }

                // Work type 1 comes from uploadScript for any type other than "NEW".
                if( integers[1]==1){
                    FileList oldFiles=null;
                    try{

                        // Looks for Docs in this folder that carry the row's UniqId as an app
                        // property.
                        oldFiles = driveService.files().list()
                                .setQ("'"+folderID+"' in parents and trashed =false and appProperties has { key='UniqId' and value='" + uniqId + "' }")
                                .setFields("nextPageToken, files(id, name,modifiedTime,appProperties,mimeType,trashed)")
                                .execute();
                    }catch (IOException e){}
                    // The update runs only when exactly one Doc matches. With zero or several
                    // matches Drive is left untouched; SyncDriveTask is what gives duplicated
                    // UniqIds fresh values.
                    if (oldFiles == null || oldFiles.getFiles().size() == 0 ||oldFiles.getFiles().size()>1) {
                        return null;
                    }else {
                        com.google.api.services.drive.model.File file = oldFiles.getFiles().get(0);
                        java.lang.String FileID= file.getId();
                        try {
                            // The id is cleared from the metadata body because the file id travels
                            // in the update call itself. The finally block puts it back.
                            file.setId(null);
                        }catch (Exception e){
                            return null;
                        }

                        // The pattern's Z field gives a numeric offset such as +0530. The regex
                        // inserts a colon, giving +05:30, the RFC 3339 form parseRfc3339 accepts.
                        // Sending the local time as modifiedTime makes the Doc's time equal the
                        // row's, so the next sync sees no difference.
                        file.setModifiedTime(com.google.api.client.util.DateTime.parseRfc3339(
                                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(timestampDrive).replaceAll("(\\d\\d)(\\d\\d)$", "$1:$2")));


                        // The title comes from the row the cursor is still positioned on.
                        file.setName(cursor.getString(cursor.getColumnIndex("title")));


                        // The HTML body is staged in a private file named uploadfile so
                        // FileContent can stream it. All four upload paths in this class write
                        // that same file.
                        File file2 = new File(appContext.getFilesDir() + "/" + "uploadfile");
                        FileOutputStream outputStream = null;
                        try {
                            outputStream = new FileOutputStream(file2);
                        } catch (FileNotFoundException e) {}
                        try {

                            java.lang.String content = cursor.getString(cursor.getColumnIndex("content"));
                            // Newline-separated paragraphs become explicit breaks. Each "</p>"
                            // followed by a newline becomes "</p><br>", and any <br> just before a
                            // closing </p> is moved after it until none remain. For example,
                            // "a<br><br></p>" becomes "a<br></p><br>" and then "a</p><br><br>".
                            content = content.replaceAll("</p>\n", "</p><br>");
                            while (content.contains("<br></p>")) content = content.replaceAll("<br></p>", "</p><br>");
                            outputStream.write(content.getBytes());
                        } catch (IOException e) {
                        } finally {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                            }
                        }

                        // A Google Docs MIME type paired with text/html media makes Drive convert
                        // the HTML into a Doc rather than store an HTML file.
                        file.setMimeType("application/vnd.google-apps.document");
                        FileContent mediaContent = new FileContent("text/html", file2);

                        com.google.api.services.drive.model.File file1 = null;
                        try {
                            // setAddParents keeps the Doc in the folder. The returned file is not
                            // used, and an IOException ends the upload without feedback.
                            file1 = driveService.files().update(FileID, file,mediaContent)
                                    .setAddParents(folderID)
                                    .setFields("id, name,modifiedTime,appProperties")
                                    .execute();

                        } catch (IOException e) {
                        }finally {
                            file.setId(FileID);
                        }
                    }
                }else
                if(integers[1]==2){


                    // Work type 2 creates a Doc with the row's UniqId in the folder. There is no
                    // prior lookup for an existing Doc with that UniqId; a later sync renumbers
                    // duplicates.
                    com.google.api.services.drive.model.File file = new com.google.api.services.drive.model.File();
                    file.setModifiedTime(com.google.api.client.util.DateTime.parseRfc3339(
                            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(timestampDrive).replaceAll("(\\d\\d)(\\d\\d)$", "$1:$2")));
                    file.setName(cursor.getString(cursor.getColumnIndex("title")));
                    Map properties=new Hashtable();
                    // The UniqId is read again from the same row; it equals uniqId above.
                    properties.put("UniqId",cursor.getString(cursor.getColumnIndex("UniqId")));
                    file.setAppProperties(properties);
                    file.setParents(Collections.singletonList(folderID));
                    OutputStreamWriter outputStream = null;
                    try {
                        // openFileOutput writes the uploadfile in the app's files directory, the
                        // same file that file2 below points to.
                        outputStream = new OutputStreamWriter(appContext.openFileOutput("uploadfile", Context.MODE_PRIVATE));
                    } catch (FileNotFoundException e) {
                    }

                    try {

                        java.lang.String content = cursor.getString(cursor.getColumnIndex("content"));
                        content = content.replaceAll("</p>\n", "</p><br>");
                        while (content.contains("<br></p>")) content = content.replaceAll("<br></p>", "</p><br>");
                        outputStream.write(content);
                    } catch (IOException e) {
                    }

                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }


                    File file2 = new File(appContext.getFilesDir() + "/" + "uploadfile");

                    FileContent mediaContent = new FileContent("text/html", file2);

                    file.setMimeType("application/vnd.google-apps.document");
                    com.google.api.services.drive.model.File file3 = null;
                    try {
                        // Only modifiedTime is requested back, and the result is not used.
                        file3 = driveService.files().create(file,mediaContent)
                                .setFields("modifiedTime")
                                .execute();
                    } catch (IOException e) {
                    }

                }

                    }catch (Exception e){} finally { if (cursor != null) cursor.close(); }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // This runs on the UI thread however doInBackground ended, because every path
                // there returns null inside the outer try.
                super.onPostExecute(aVoid);
                Context owner = ownerRef.get();
                if (owner instanceof Home) {
                    Home home = (Home) owner;
                    if (!home.isFinishing()) home.hideProgress();
                }
                syncInProgress = false;

            }
        }

    /**
     * Reconciles the whole Drive folder with the local scripts table in four passes. It converts
     * text and Word files to Docs, gives duplicated UniqIds fresh values, matches each Doc to a
     * local row by UniqId and copies the newer side over, and finally creates Docs for local rows
     * no Doc carries. The result says whether a local row was inserted or updated.
     */
    static class SyncDriveTask extends AsyncTask<Drive, Void, Boolean> {
        private final Context appContext;
        private final WeakReference<Context> ownerRef;
        /**
         * Set when a local row is inserted or updated; a local delete after trashing a Doc does
         * not set it.
         */
        boolean changed = false;

        public SyncDriveTask(Context context) {
            this.appContext = context.getApplicationContext();
            this.ownerRef = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Context owner = ownerRef.get();
            if (owner instanceof Home) {
                Home home = (Home) owner;
                if (!home.isFinishing()) home.showProgress();
            }
        }

        @Override
        protected Boolean doInBackground(Drive... drive) {

            FileList result = null;
            java.lang.String folderID = "";
            try {
                result = drive[0].files().list()
                        .setQ("trashed = false and mimeType = 'application/vnd.google-apps.folder' and name contains 'Nano Zalvalix' and appProperties has { key='UniqId' and value='FOLDERV2' }")
                        .setOrderBy("modifiedTime desc")
                        .setFields("nextPageToken, files(id, name,modifiedTime,appProperties,mimeType,trashed)")
                        .execute();
            } catch (Exception e) {
                // Unlike the upload task, a failed folder query ends the sync at once with false,
                // without creating a folder.
                return false;
            }
            if (result != null && result.getFiles().size() > 0) {
                folderID = result.getFiles().get(0).getId();
                // An empty id is treated as no folder, which sends the code into the creation
                // branch below.
                if (folderID.equals("")) result = null;
            }


            // This creates the folder the same way UploadScriptTask does, with the FOLDERV2
            // property later queries filter on.
            if(result == null || result.getFiles().size()==0){
                com.google.api.services.drive.model.File newFolder = new com.google.api.services.drive.model.File();
                newFolder.setName("Nano Zalvalix ");
                newFolder.setFolderColorRgb("#03fc35");
                newFolder.setDescription("this folder contain the scripts of nano zalvalix app");
                newFolder.setMimeType("application/vnd.google-apps.folder");
                Map properties = new Hashtable();
                properties.put("UniqId", "FOLDERV2");
                newFolder.setAppProperties(properties);
                try{
                com.google.api.services.drive.model.File file = drive[0].files().create(newFolder).setFields("id").execute();
                folderID= file.getId();

                }catch (IOException e){}
            }



            // Convert plain text and word files in the folder into Google Docs
            try {
                result = drive[0].files().list()
                        .setQ("trashed = false and '" + folderID + "' in parents and (mimeType contains 'text/' or mimeType ='application/msword'  or mimeType= 'application/rtf' or mimeType= 'application/vnd.openxmlformats-officedocument.wordprocessingml.document') ")
                        .setFields("nextPageToken, files(id, name,modifiedTime,appProperties,mimeType,trashed,mimeType)")
                        .execute();
                if(result!=null){
                    // Only the first page of matching files is converted.
                    for (com.google.api.services.drive.model.File scp:result.getFiles()){
                        java.lang.String id=scp.getId();
                        com.google.api.services.drive.model.File file=new com.google.api.services.drive.model.File();
                        file.setMimeType("application/vnd.google-apps.document");
                        file.setAppProperties(scp.getAppProperties());
                        file.setModifiedTime(scp.getModifiedTime());
                        try{
                            // The copy keeps the original's app properties and modified time, so a
                            // converted file that already had a UniqId still matches its row. The
                            // original is deleted only if the copy did not throw.
                            com.google.api.services.drive.model.File file1 = drive[0].files().copy(scp.getId(), file)
                                    .execute();
                            drive[0].files().delete(scp.getId()).execute();
                        }catch (IOException e){}



                    }
                }
            }catch (IOException e){}

            try {
                // The folder's Docs are listed again so the duplicate pass sees converted files;
                // only the first page is read.
                result = drive[0].files().list()
                        .setQ("trashed = false and '" + folderID + "' in parents and mimeType ='application/vnd.google-apps.document'")
                        .setFields("nextPageToken, files(id, name,modifiedTime,appProperties,mimeType,trashed,mimeType)")
                        .execute();
            }catch (IOException e){}

            // Give documents that share a UniqId a fresh one
            if(result!=null){
                // num counts Docs with properties so far. Appended to getCompactNow() it separates
                // the ids issued in one pass; for example, the third such Doc gives the
                // compact-now string followed by 3.
                int num=0;
                for (com.google.api.services.drive.model.File file:result.getFiles()){
                if(file.getAppProperties()!=null) {num++;
                    for (com.google.api.services.drive.model.File file1 : result.getFiles()) {
                        // The first property value of each Doc is taken as its UniqId. The first
                        // Doc in listing order keeps its value. Later Docs that share it get a new
                        // one, both on Drive and on their local File objects, so they no longer
                        // match when the outer loop reaches them.
                        if (file1.getAppProperties()!=null&&file1.getAppProperties().values().toArray()[0].equals(file.getAppProperties().values().toArray()[0])) {
                            if (file1 == file) continue;
                            java.lang.String oldID = file1.getId();
                            Map properties = new Hashtable();
                            properties.put("UniqId", "" + ScriptObject.Companion.getCompactNow() + num);
                            // The id is cleared for the update body and restored in finally, as in
                            // UploadScriptTask.
                            file1.setId(null);
                            file1.setAppProperties(properties);
                            com.google.api.services.drive.model.File file2 = null;
                            try {
                                file2 = drive[0].files().update(oldID, file1)
                                        .setAddParents(folderID)
                                        .setFields("id, name,modifiedTime,appProperties")
                                        .execute();
                            } catch (IOException e) {
                            } finally {
                                file1.setId(oldID);
                            }
                        }
                    }
                }
            }
            }

            try {
                // The Docs are listed again so the matching pass sees the renumbered UniqIds.
                result = drive[0].files().list()
                        .setQ("trashed = false and '" + folderID + "' in parents and mimeType ='application/vnd.google-apps.document'")
                        .setFields("nextPageToken, files(id, name,modifiedTime,appProperties,mimeType,trashed,mimeType)")
                        .execute();
            }catch (IOException e){}

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            // Drive modified times are UTC, so they are parsed in GMT. Local TimeStamps are parsed
            // in the default zone, and ScriptObject.iso decides how local values are written back.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            ContentValues values;

            if (result != null) {

                // Each Doc falls into one of three cases: it has no app properties, its UniqId
                // matches a local row, or its UniqId has no local row.
                for (com.google.api.services.drive.model.File file : result.getFiles()) {
                    // A Doc without properties is imported as a new row with a fresh UniqId. That
                    // UniqId is then written back to the Doc so the next sync matches it instead
                    // of importing it again.
                    if (file.getAppProperties()==null) {
                        values = new ContentValues();
                        values.put("title", file.getName());
                        java.lang.String content = "";

                        try {
                           // The import goes on with empty content if the Docs fetch fails.
                           content=DriveManager.fetchDocumentHtml(file.getId());
                        } catch (Exception e) {
                        }
                        Date timestampDrive = null;
                        try {
                            // DateTime.toString gives RFC 3339 text. The pattern reads it up to
                            // the milliseconds, in GMT, and parse(String) ignores the trailing
                            // zone text.
                            Date date = dateFormat.parse(file.getModifiedTime().toString());
                            timestampDrive = date;

                        } catch (ParseException e) {
                        }
                        java.lang.String uniqId = ScriptObject.Companion.getCompactNow();
                       values.put("title", file.getName());
                       values.put("content", content);
                       // The row records the Doc's id in DriveId and Drive's modified time as its
                       // TimeStamp.
                       values.put("TimeStamp", ScriptObject.Companion.iso(timestampDrive));
                       values.put("DriveId", file.getId());
                        values.put("UniqId", uniqId);

                       appContext.getContentResolver().insert(ZalvalixContract.ScriptsContract.scriptsUri, values);
                        com.google.api.services.drive.model.File file1 = new com.google.api.services.drive.model.File();
                        Map properties = new Hashtable();
                        properties.put("UniqId", uniqId);
                        file.setAppProperties(properties);
                        file.setModifiedTime(file.getModifiedTime());
                        // file1 carries only the new property and the Doc's current modified time.
                        // The update therefore changes nothing else and leaves modifiedTime where
                        // it was, so the Doc does not look newer than its new row.
                        file1.setAppProperties(properties);
                        file1.setModifiedTime(file.getModifiedTime());
                        try {
                            com.google.api.services.drive.model.File file2 = drive[0].files().update(file.getId(), file1)
                                    .setAddParents(folderID)
                                    .setFields("id, name,modifiedTime,appProperties")
                                    .execute();
                        } catch (IOException e) {
                        }
                       // changed is set even if writing the UniqId back failed, since the local
                       // insert already happened.
                       changed = true;

                    } else {




                            Date timestampDrive = null;
                        try {
                            Date date = dateFormat.parse(file.getModifiedTime().toString());
                            timestampDrive = date;

                        } catch (ParseException e) {
                        }

                        file.getId();
                        // The first property value is taken as the UniqId, the same rule the
                        // duplicate pass uses.
                        java.lang.String uniqIdS=(java.lang.String) file.getAppProperties().values().toArray()[0];
                        Cursor cursor = appContext.getContentResolver().query(
                                ZalvalixContract.ScriptsContract.scriptsUri, null,
                                "UniqId = ?", new String[]{uniqIdS}, null);


                        try {
                        // With a matching row the two timestamps decide the direction; with no row
                        // the else branch below imports the Doc.
                        if (cursor.moveToFirst()) {

                            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                            Date timestamp = null;
                            try {
                                // The local TimeStamp is parsed in the default zone and Drive's
                                // time in GMT, so both become absolute instants before they are
                                // compared.
                                Date date = format1.parse(cursor.getString(cursor.getColumnIndex("TimeStamp")));
                                timestamp = date;

                            } catch (ParseException e) {
                            }

                            try {
                            // Drive is newer, so the Doc's title, HTML and time overwrite the row.
                            if (timestamp.compareTo(timestampDrive) < 0) {

                                    // Differences of 2 ms or less count as equal. For example, a
                                    // row ending in .100 seconds and a Doc ending in .102 are left
                                    // alone, while .103 triggers the download.
                                    if (Math.abs(timestamp.getTime() - timestampDrive.getTime()) > 2) {
                                            ContentValues values1 = new ContentValues();
                                        values1.put("title", file.getName());
                                        values1.put("content",  DriveManager.fetchDocumentHtml(file.getId()));
                                        values1.put("TimeStamp", ScriptObject.Companion.iso(timestampDrive));
                                        // The row is addressed by its _id; the empty selection
                                        // adds no further filter.
                                        appContext.getContentResolver().update(
                                                ContentUris.withAppendedId(ZalvalixContract.ScriptsContract.scriptsUri, cursor.getInt(cursor.getColumnIndex("_id"))),
                                                values1, "",
                                                new String[]{});
                                        changed = true;
                                    }
                                   // This skips the local-newer check below for this Doc.
                                   continue;
                                }


                            // The row is newer: upload it, or trash the Doc if the row is marked
                            // deleted.
                            if (timestamp.compareTo(timestampDrive) > 0) {
                                if (Math.abs(timestamp.getTime() - timestampDrive.getTime()) > 2) {

                                    com.google.api.services.drive.model.File file1 = new com.google.api.services.drive.model.File();
                                    java.lang.String oldId=file.getId();
                                    file.setId(null);
                                    // The Doc takes the row's time, so after upload both sides
                                    // compare equal on the next sync.
                                    file.setModifiedTime(com.google.api.client.util.DateTime.parseRfc3339(
                                            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(timestamp).replaceAll("(\\d\\d)(\\d\\d)$", "$1:$2")));

                                    // A DriveId of "deleted" marks a row removed locally. The Doc
                                    // is trashed first and the row is deleted only after that
                                    // update returns, so a failed trash keeps the marker for the
                                    // next sync.
                                    if (cursor.getString(cursor.getColumnIndex("DriveId")).equals("deleted")) {
                                        file.setTrashed(true);
                                        file1 = drive[0].files().update(oldId, file)
                                                .setAddParents(folderID)
                                                .setFields("id, name,modifiedTime,appProperties,trashed")
                                                .execute();

                                        appContext.getContentResolver().delete(
                                                ContentUris.withAppendedId(ZalvalixContract.ScriptsContract.scriptsUri, cursor.getInt(cursor.getColumnIndex("_id"))),
                                                "", null);
                                       continue;
                                    } else file.setName(cursor.getString(cursor.getColumnIndex("title")));

                                    // The upload uses the same staging file and HTML rewrite as
                                    // UploadScriptTask.
                                    File file2 = new File(appContext.getFilesDir() + "/" + "uploadfile");
                                    FileOutputStream outputStream = null;
                                    try {
                                        outputStream = new FileOutputStream(file2);
                                    } catch (FileNotFoundException e) {
                                        // Each continue moves on to the next Doc; the finally
                                        // below still closes this cursor.
                                        continue;
                                    }
                                    try {

                                        java.lang.String content = cursor.getString(cursor.getColumnIndex("content"));
                                        content = content.replaceAll("</p>\n", "</p><br>");
                                        while (content.contains("<br></p>"))
                                            content = content.replaceAll("<br></p>", "</p><br>");
                                        outputStream.write(content.getBytes());
                                    } catch (IOException e) {
                                        continue;



                                    } finally {
                                        try {
                                            outputStream.close();
                                        } catch (IOException e) {
                                            continue;
                                        }
                                    }

                                    file.setMimeType("application/vnd.google-apps.document");
                                    FileContent mediaContent = new FileContent("text/html", file2);

                                    try {


                                        // Replaces the Doc's name, time and body in place, keeping
                                        // its id and UniqId.
                                        com.google.api.services.drive.model.File fileCopy = drive[0].files().update(oldId, file,mediaContent)
                                                .setAddParents(folderID)
                                                .setFields("id, name,modifiedTime,appProperties")
                                                .execute();



                                    } catch (IOException e) {

                                    }finally {
                                        file.setId(oldId);
                                    }

                                    continue;

                                }

                                // The row is newer by 2 ms or less, so it is left alone.
                                continue;
                            }
                            }catch (IOException e){}

                        }else {

                            // No local row carries this UniqId. The Doc is imported as a new row
                            // that keeps the Doc's UniqId, so both stay matched; a failed fetch
                            // skips the insert.
                            values = new ContentValues();
                            values.put("title", file.getName());
                            try {
                                java.lang.String content = DriveManager.fetchDocumentHtml(file.getId());
                                values.put("content", content);
                                values.put("TimeStamp", ScriptObject.Companion.iso(timestampDrive));
                                values.put("DriveId", file.getId());
                                values.put("UniqId", uniqIdS);
                                appContext.getContentResolver().insert(ZalvalixContract.ScriptsContract.scriptsUri, values);
                                changed = true;


                            } catch (Exception e) {

                            }
                            continue;


                        }
                        } finally { cursor.close(); }

                    }
                }
                // One change notification after the pass lets observers of the scripts URI reload.
                appContext.getContentResolver().notifyChange(ZalvalixContract.ScriptsContract.scriptsUri, null);
            }

            // Upload local scripts that are missing on Drive
            try {
                // Rows marked deleted are left out of the upload pass.
                Cursor osCurse = appContext.getContentResolver().query(ZalvalixContract.ScriptsContract.scriptsUri, null, "DriveId != 'deleted'", null, null);

                if (osCurse == null) return null;
                for (int r = 0; r < osCurse.getCount(); r++) {
                    try {
                        osCurse.moveToPosition(r);
                        boolean exist = false;
                        // A row counts as present when any listed Doc's properties contain its
                        // UniqId. That includes Docs given a UniqId earlier in this run, because
                        // the matching pass set it on these same File objects.
                        for (com.google.api.services.drive.model.File driveFile : result.getFiles()) {

                            try {
                                if (driveFile.getAppProperties().containsValue(osCurse.getString(osCurse.getColumnIndex("UniqId")))) {
                                    exist = true;
                                    break;
                                }
                            } catch (Exception e) {

                            }
                        }
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                        Date timestamp = null;
                        try {
                            Date date = format1.parse(osCurse.getString(osCurse.getColumnIndex("TimeStamp")));
                            timestamp = date;

                        } catch (ParseException e) {
                        }

                        if (exist) {
                        } else {
                                // Creates a Doc from the row's title, TimeStamp and UniqId in the
                                // folder, converting the staged HTML as the other uploads do.
                                com.google.api.services.drive.model.File file = new com.google.api.services.drive.model.File();
                            java.lang.String modifiedTime = osCurse.getString(osCurse.getColumnIndex("TimeStamp"));
                            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");


                            try {
                                // The offset regex is the same as in UploadScriptTask, so the
                                // Doc's modified time matches the row's TimeStamp.
                                file.setModifiedTime(com.google.api.client.util.DateTime.parseRfc3339(dateFormat2.format(timestamp).replaceAll("(\\d\\d)(\\d\\d)$", "$1:$2")));
                                file.setName(osCurse.getString(osCurse.getColumnIndex("title")));
                                Map properties=new Hashtable();
                                try {
                                    properties.put("UniqId", osCurse.getString(osCurse.getColumnIndex("UniqId")));
                                    file.setAppProperties(properties);
                                    file.setMimeType("application/vnd.google-apps.document");
                                    file.setParents(Collections.singletonList(folderID));
                                    java.lang.String content = "";
                                    Context context = appContext;
                                    OutputStreamWriter outputStream = null;
                                    try {
                                        FileOutputStream outputStream2 = null;
                                        try {
                                            outputStream2 = context.openFileOutput("uploadfile", Context.MODE_PRIVATE);
                                        } catch (Exception e) {
                                            // A failure here skips only this row; the nested
                                            // catches keep each row independent.
                                            continue;
                                        }


                                        try {
                                            outputStream = new OutputStreamWriter(outputStream2);
                                        } catch (Exception e) {
                                            continue;
                                        }

                                        try {
                                              content = osCurse.getString(osCurse.getColumnIndex("content"));
                                            content = content.replaceAll("</p>\n", "</p><br>");
                                            while (content.contains("<br></p>"))
                                                content = content.replaceAll("<br></p>", "</p><br>");
                                            outputStream.write(content);


                                        } catch (Exception e) {
                                            continue;

                                        }

                                        try {
                                            outputStream.close();
                                        } catch (Exception e) {
                                            continue;
                                        }

                                        File file2 = new File(context.getFilesDir() + "/" + "uploadfile");

                                        FileContent mediaContent = new FileContent("text/html", file2);

                                                file.setMimeType("application/vnd.google-apps.document");
                                                com.google.api.services.drive.model.File file3 = null;
                                        Log.e("uploaddding","uploaddding");
                                                try {


                                                    // The id and modifiedTime are requested only for the
                                                    // log line below.
                                                    file3 = drive[0].files().create(file,mediaContent)
                                                            .setFields("id,modifiedTime")
                                                            .execute();
                                                    java.lang.String Desc = file3.getDescription();

                                                    Log.e("DOCSID",file3.getId());




                                                } catch (Exception e) {

                                                }



                                    } catch (Exception e) {

                                    }

                                } catch (Exception e) {

                                }


                            } catch (Exception e) {

                            }


                        }


                    } catch (Exception e) {

                    }
                }
                osCurse.close();
            } catch (Exception e) {
                // A failure of the local query or its cursor still reports whatever the earlier
                // passes changed.
                return changed;

            }
            return changed;
        }

        @Override
        protected void onPostExecute(Boolean changed) {
            // The changed flag is not read here; observers rely on the notifyChange issued during
            // the matching pass.
            super.onPostExecute(changed);
            Context owner = ownerRef.get();
            if (owner instanceof Home) {
                Home home = (Home) owner;
                if (!home.isFinishing()) home.hideProgress();
            }
            syncInProgress = false;
        }
    }

    /**
     * Overwrites one local row's title, content and TimeStamp with the Drive Doc that carries a
     * given UniqId. It returns "true" on success, or else a numbered, localized error text that
     * onPostExecute shows as a toast.
     */
    static class DownloadDocumentTask extends AsyncTask<Integer, String, String> {
        private final Context appContext;
        /**
         * Expected to be a FloatingService or a ScrollingActivity; onPostExecute also uses it as
         * the Context for the error toast.
         */
        public Object owner;
        /**
         * The UniqId to look for on Drive; fetchDocument passes its type argument here.
         */
        String up;
        /**
         * The _id of the local row to overwrite, taken from the first execute argument.
         */
        int rowId;

        public DownloadDocumentTask(Object owner, java.lang.String up, Context context) {
            this.owner = owner;
            this.up = up;
            this.appContext = context.getApplicationContext();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected java.lang.String doInBackground(Integer... i) {

            try {
                rowId = i[0];

                if (driveService == null) {
                    return "Error 1025: " + appContext.getResources().getString(R.string.ToastCheckDriveSettings);
                }
                FileList result = null;

                try {

                    // This folder query leaves out the FOLDERV2 filter. The loop below picks the
                    // first listed folder whose properties contain that value, and no folder is
                    // created here.
                    result = driveService.files().list()
                            .setQ("trashed = false and mimeType = 'application/vnd.google-apps.folder' and name contains 'Nano Zalvalix'")
                            .setFields("nextPageToken, files(id, name,modifiedTime,appProperties,mimeType,trashed)")
                            .execute();
                } catch (IOException e) {

                    return "Error 1037: " + appContext.getResources().getString(R.string.ToastCheckDriveSettings);
                }




                java.lang.String folderID = "";
                if (result != null && result.getFiles() != null && !result.getFiles().isEmpty()) {
                    for (com.google.api.services.drive.model.File folder : result.getFiles()) {
                        Map<java.lang.String, java.lang.String> appProps = folder.getAppProperties();
                        if (appProps != null && !appProps.isEmpty() && appProps.containsValue("FOLDERV2")) {
                            folderID = folder.getId();
                            break;
                        }
                    }
                }

                // Without a tagged folder the task reports the no-uploaded-document text instead
                // of creating one.
                if (folderID.isEmpty()) {
                    return "Error 1064: " + appContext.getResources().getString(R.string.ToastNoUPDoc);
                }


                if (result == null || result.getFiles().size() == 0) {
                    return "Error 1071:  " + appContext.getResources().getString(R.string.ToastNoUPDoc);
                } else {



                    if (folderID.isEmpty()) {
                        return "Error 1074: "+" " + appContext.getResources().getString(R.string.ToastNoUPDoc);
                    }
                    FileList oldFiles;
                    try {
                        // Only Docs in the tagged folder whose UniqId property equals up are
                        // listed.
                        oldFiles = driveService.files().list()
                                .setQ("trashed = false and '" + folderID + "' in parents and mimeType ='application/vnd.google-apps.document' and appProperties has { key='UniqId' and value='" + up + "' }")
                                .setFields("nextPageToken, files(id, name,modifiedTime,appProperties,mimeType,trashed,mimeType)")
                                .execute();
                    } catch (IOException e) {
                        return "Error 1085: " + appContext.getResources().getString(R.string.ToastCheckDriveSettings);
                    }

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                    // Drive modified times are UTC, as in SyncDriveTask.
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date timestampDrive = null;

                    // With no matching Doc the task logs a warning and returns the no-document
                    // text; with several, the first listed is used.
                    if (oldFiles == null || oldFiles.getFiles() == null || oldFiles.getFiles().isEmpty()) {
                        android.util.Log.w("DOWNLOADFILE", "No Drive document found for UniqueId=" + up + " in FolderId=" + folderID);
                        return "Error 1093: " + " " + appContext.getResources().getString(R.string.ToastNoUPDoc);
                    } else {
                        com.google.api.services.drive.model.File file = oldFiles.getFiles().get(0);
                        try {

                            // Drive's modified time is parsed as in SyncDriveTask; on a parse
                            // failure timestampDrive stays null.
                            Date date = format.parse(file.getModifiedTime().toString());
                            timestampDrive = date;

                        } catch (ParseException e) {}

                        ContentValues values = new ContentValues();
                        values.put("title", file.getName());

                        // This cursor is never read and is closed at once. The update below targets
                        // rowId directly.
                        Cursor cursor=appContext.getContentResolver().query(ZalvalixContract.ScriptsContract.scriptsUri, null,
                                "UniqId = ?", new java.lang.String[]{up}, null);
                        if (cursor != null) cursor.close();






                        // fetchDocumentHtml returns an empty string on an IOException, and that
                        // empty string is stored as the content.
                        values.put("content", DriveManager.fetchDocumentHtml(file.getId()));
                        values.put("TimeStamp", ScriptObject.Companion.iso(timestampDrive));
                        // The update targets rowId, not the UniqId, so the caller must pass the
                        // matching row.
                        appContext.getContentResolver().update(ContentUris.withAppendedId(ZalvalixContract.ScriptsContract.scriptsUri, rowId), values, "", new java.lang.String[]{});
                        return "true";
                    }
                }
            } catch (Exception e) {
                // Any other exception, such as a runtime failure in the Docs fetch or the content
                // provider, returns the generic settings error.
                return "Error 1119:  " + appContext.getResources().getString(R.string.ToastCheckDriveSettings);
            }

        }


        @Override
        protected void onPostExecute(java.lang.String result) {
            super.onPostExecute(result);
            if (owner instanceof FloatingService) {
                if (result.equals("true")) {
                    ((FloatingService) owner).reloadContent();

                }
                ((FloatingService) owner).restoreControls();
            } else {
                if (result.equals("true")) {
                    ((ScrollingActivity) owner).reloadText();
                }
                ((ScrollingActivity) owner).showPrimaryControls();
            }
            if (!result.equals("true")) {
                Toast.makeText((Context) owner, result, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Entry for manual and background sync. A background call does nothing without a stored
     * credential. Otherwise restoreSession shows the account and goes through connectDrive and
     * authorizeDrive to initDriveService, which starts SyncDriveTask.
     */
    public void syncDrive(boolean interactive) {
        if (!checkPrerequisites()) return;
        if (!interactive && !hasCredential()) return;
        try {
            restoreSession(httpTransport,interactive);
        } catch (IOException e) {
            android.util.Log.e("DriveClass", "Failed to start Drive sync (credential error)", e);
        }
    }
    /**
     * One HTTP transport is shared by the Drive and Docs clients.
     */
    static NetHttpTransport httpTransport=new NetHttpTransport();
    /**
     * Rebuilds both static clients from the access token in the authorization result. The token is
     * wrapped with no expiry time, and renewing it means running authorizeDrive again, which comes
     * back here.
     */
    public void initDriveService(AuthorizationResult account) {// Use the authenticated account to sign in to the Drive service.
        if (!checkPrerequisites()) return;
        loadCredential();
        driveService = null;
        java.lang.String token = account.getAccessToken();

        // Build the credentials object with the token
        GoogleCredentials credentials = GoogleCredentials.create(new AccessToken(token, null));

        docsService = new Docs.Builder(httpTransport, credentialConfig, new HttpCredentialsAdapter(credentials))
                .setApplicationName("Nano Zalvalix")
                // The setting drive.rootUrl points both clients at another server (default Google's).
                .setRootUrl(System.getProperty("drive.rootUrl", Docs.DEFAULT_ROOT_URL))
                .build();

        // Build the Drive service
        driveService = new Drive.Builder(httpTransport, new GsonFactory(), new HttpCredentialsAdapter(credentials))
                .setApplicationName("Nano Zalvalix")
                .setRootUrl(System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL))
                .build();

    // A sync starts only for a Home context and only when the flag is clear. The flag is set
    // before the task is queued, so a second call arriving meanwhile does not start another.
    if (!syncInProgress){
          Context owner = context;
          if (owner instanceof Home) {
          syncInProgress = true;
          new SyncDriveTask((Home)owner).executeOnExecutor(
              AsyncTask.THREAD_POOL_EXECUTOR, driveService);
          }
    }
    }

    /**
     * The intent's contents are ignored; it runs a background sync, which needs a stored
     * credential.
     */
    public void onSyncIntent(Intent intent){this.syncDrive(false);}

    /**
     * Converts Docs color channels in the range 0..1 to a 24-bit RGB int. For example (1, 0.5, 0)
     * gives 255, 128, 0, which is 0xFF8000. The mask at the end drops the alpha, so callers pad the
     * hex to six digits: pure blue gives "0000ff".
     */
    public static int rgbToInt(float red, float green, float blue) {
        int ri = Math.round(red * 255);
        int gi = Math.round(green * 255);
        int bi = Math.round(blue  * 255);

        // The shifts are masked, so a channel above 1.0 wraps instead of spilling into its
        // neighbour. For example, red 1.2 rounds to 306, and only its low byte, 50, lands in the
        // red field.
        int ci = 0xFF000000 | ((ri << 16) & 0xFF0000) | ((gi << 8) & 0xFF00) | (bi & 0xFF);

        ci = (ci & 0x00FFFFFF);
        return ci;
    }
    /**
     * On failure credentialManager keeps its previous value, which is null when this is called
     * from the constructor.
     */
    private void initCredentialManager() {
        try {
            credentialManager = CredentialManager.create(context);
        } catch (Exception e) {
            android.util.Log.e("manager","Error initializing CredentialManager");
        }
    }

    /**
     * Reads a flag from plain, unencrypted preferences. setMigrationPending clears it when a
     * credential is saved or a stored one is restored.
     */
    public static boolean isMigrationPending(Context context) {
        if (context == null) return false;
        android.content.SharedPreferences prefs = context.getApplicationContext()
            .getSharedPreferences("drive_identity_migration", Context.MODE_PRIVATE);
        return prefs.getBoolean("pending_migration_prompt", false);
    }

    /**
     * Shows a toast on the main thread and returns false when the internet permission is missing
     * or no network is available. Callers then stop without any other feedback.
     */
    private boolean checkPrerequisites() {
        if (!NetworkUtils.hasInternetPermission(context)) {
            NetworkUtils.showToastOnMainThread(context, R.string.no_internet_permission);
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            NetworkUtils.showToastOnMainThread(context, R.string.no_network);
            return false;
        }
        return true;
    }

    /**
     * True when an ID token is stored. It does not show that Drive access is authorized;
     * authorizeDrive checks that separately.
     */
    public boolean hasCredential() {
        return loadCredential() != null;
    }

    /**
     * A missing name or email defaults to empty. Any failure, including a store that cannot be
     * opened, yields null, which callers read as signed out.
     */
    private UserAccount loadCredential() {
        try {
            android.content.SharedPreferences prefs = getEncryptedPrefs();
            java.lang.String token = prefs.getString("GoogleCredential", null);
            java.lang.String name = prefs.getString("UserName", "");
            java.lang.String imgUrl = prefs.getString("UserUrl", null);
            java.lang.String email = prefs.getString("UserEmail", "");
            if (token == null) return null;
            return new UserAccount(email, name, imgUrl, token);
        } catch (Exception e) {
            return null;
        }
    }

    private Activity getActivity() {
        return (context instanceof Activity) ? (Activity) context : null;
    }

    /**
     * Requests the Drive scopes for the signed-in account. Without a stored credential it either
     * starts sign-in (interactive, with an Activity) or toasts and restores the owner's controls.
     * With a credential, the result goes to handleAuthResult or showAuthError; onSuccess runs only
     * after the clients are rebuilt.
     */
    private void authorizeDrive(boolean interactive, Object owner, Runnable onSuccess) {
        if (!hasCredential()) {
            Activity activity = getActivity();
            if (interactive && (activity != null)) {
                startSignIn();
            } else {
                Toast.makeText(context.getApplicationContext(), R.string.toast_credential_none, Toast.LENGTH_LONG).show();
                refreshOwner(owner);
            }
            return;
        }
        Activity activity = getActivity();

        // Toasts use the activity when there is one and the application context otherwise.
        android.content.Context safeContext = (activity != null) ? activity : context.getApplicationContext();
        com.google.android.gms.auth.api.identity.AuthorizationRequest arequest =
            com.google.android.gms.auth.api.identity.AuthorizationRequest.builder().setRequestedScopes(java.util.Arrays.asList(scopes)).build();
        Identity.getAuthorizationClient(context)
            .authorize(arequest)
            .addOnSuccessListener(authorizationResult -> handleAuthResult(interactive, activity, safeContext, owner, onSuccess, (AuthorizationResult) authorizationResult))
            .addOnFailureListener(e -> showAuthError(interactive, activity, safeContext, owner, e));
    }

    private void handleAuthResult(boolean interactive, Activity activity, Context safeContext, Object owner, Runnable onSuccess, AuthorizationResult authorizationResult) {
        // A resolution means the user must still grant access. Only an interactive call with an
        // Activity can show that UI.
        if (authorizationResult.hasResolution()) {
            if (interactive && (activity != null)) {
                android.app.PendingIntent pendingIntent = authorizationResult.getPendingIntent();
                try {
                    // The consent result is delivered to the activity's onActivityResult under
                    // request code 558; nothing here continues the flow.
                    ActivityCompat.startIntentSenderForResult(activity, pendingIntent.getIntentSender(), 558, null, 0, 0, 0, null);
                } catch (android.content.IntentSender.SendIntentException e) {
                    android.util.Log.e("DriveClass", "Couldn't start Authorization UI: " + e.getLocalizedMessage());
                }
            } else {
                // A background caller cannot show consent UI, so it gets the no-credential toast
                // and its controls back.
                Toast.makeText(safeContext, R.string.toast_credential_none, Toast.LENGTH_LONG).show();
                refreshOwner(owner);
            }
        } else {
            // Access is already granted: build the clients, which may start a sync, then run the
            // caller's follow-up, such as a queued download.
            initDriveService(authorizationResult);
            if (onSuccess != null) onSuccess.run();
        }
    }

    /**
     * Background callers, or calls without an Activity, get only the generic toast and their
     * controls back. Interactive calls get a message chosen by the status code.
     */
    private void showAuthError(boolean interactive, Activity activity, Context safeContext, Object owner, Exception e) {
        android.util.Log.e("DriveClass", "Failed to authorize", e);
        if (!interactive || activity == null) {
            Toast.makeText(safeContext, R.string.toast_credential_none, Toast.LENGTH_LONG).show();
            refreshOwner(owner);
            return;
        }
        if (e instanceof ApiException) {
            int errorCode = ((ApiException) e).getStatusCode();
            java.lang.String errorString = CommonStatusCodes.getStatusCodeString(errorCode);
            switch (errorCode) {
                case 4: // sign-in required
                    Toast.makeText(activity, R.string.toast_credential_none, Toast.LENGTH_LONG).show();
                    // When sign-in is required, the code falls back to the Credential Manager
                    // sign-in flow.
                    startSignIn();
                    break;
                case 7: // network error
                    Toast.makeText(activity, R.string.toast_network_error, Toast.LENGTH_LONG).show();
                    break;
                case 17: // API not connected
                    GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, 1321).show();
                    Toast.makeText(activity, R.string.toast_resolution, Toast.LENGTH_LONG).show();
                    break;
                case 15: // timeout
                    Toast.makeText(activity, R.string.toast_not_authorized, Toast.LENGTH_LONG).show();
                    break;
                default:
                    // Any other code appends the status code's name to a localized prefix.
                    Toast.makeText(activity, activity.getString(R.string.toast_cual) + errorString, Toast.LENGTH_LONG).show();
                    break;
            }
        } else {
            Toast.makeText(activity, R.string.toast_auth_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the owner's controls to their normal state after a failed attempt. Other owner
     * types, and null, are left alone.
     */
    private void refreshOwner(Object owner) {
        if (owner instanceof FloatingService) {
            ((FloatingService) owner).restoreControls();
        } else if (owner instanceof ScrollingActivity) {
            ((ScrollingActivity) owner).showPrimaryControls();
        }
    }

    /**
     * A stored credential is reused without a new sign-in: the migration flag is cleared, the
     * header is filled and connectDrive takes over. Without one, sign-in starts only for an
     * interactive call.
     */
    private void restoreSession(NetHttpTransport httpTransport, boolean interactive) throws IOException {
        UserAccount credential = loadCredential();
        if (credential != null) {
            setMigrationPending(context, false);
            showAccountInfo(credential);
            connectDrive();
        } else if ((credential != null) || interactive) {
            startSignIn();
        }
    }

    /**
     * Needs an Activity to show the Credential Manager UI and otherwise only toasts. The Play
     * services check runs first but does not stop the request. The outcome lands in
     * DriveAuthCallback on the shared executor.
     */
    public void startSignIn() {
        Activity activity = getActivity();
        if (activity == null) {
            Toast.makeText(context.getApplicationContext(), R.string.toast_credential_none, Toast.LENGTH_LONG).show();
            return;
        }

        checkPlayServices();

        GetSignInWithGoogleOption googleIdOption = new GetSignInWithGoogleOption.Builder("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .build();

        GetCredentialRequest request = new GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build();

        credentialManager.getCredentialAsync(activity, request, null, executor, new DriveAuthCallback(this, activity));
    }

    /**
     * Fills the Home navigation header with name, email and photo, and turns the connect action
     * into a sign-out button. For other contexts it does nothing.
     */
    private void showAccountInfo(UserAccount credential) {
        if (context instanceof Home) {
            TextView name = ((Home) context).headerView.findViewById(R.id.AcNameMenu);
            TextView email = ((Home) context).headerView.findViewById(R.id.AcEmailMenu);
            name.setText(credential.getName());
            email.setText(credential.getEmail());

            ImageView thumbnail = ((Home) context).headerView.findViewById(R.id.AcImgMenu);
            thumbnail.setVisibility(View.VISIBLE);
            java.lang.String thumbnailUrl = credential.getPhotoUrl();
            // A null or empty photo URL shows the Drive icon instead; a URL shows that icon as a
            // placeholder while Picasso loads.
            if (!android.text.TextUtils.isEmpty(thumbnailUrl)) {
                com.squareup.picasso.Picasso.get()
                    .load(thumbnailUrl)
                    .placeholder(R.drawable.ic_gdrive)
                    .into(thumbnail);
            } else {
                com.squareup.picasso.Picasso.get()
                    .load(R.drawable.ic_gdrive)
                    .into(thumbnail);
            }

            View accName = ((Home) context).headerView.findViewById(R.id.AcNameAction);
            accName.setVisibility(View.GONE);


            ImageView accImg = ((Home) context).headerView.findViewById(R.id.AcImgAction);
            accImg.setVisibility(View.VISIBLE);
            // The click passes these header views to signOutAccount, and DriveSignOutCallback
            // later resets them.
            accImg.setOnClickListener(v -> signOutAccount(accImg, thumbnail, name, email, v));

        }
    }

    private void signOutAccount(ImageView accImg, ImageView thumbnail, TextView name, TextView email, View clicked) {
        // Credential Manager state is cleared first. The stored account and Drive clients are
        // removed only when DriveSignOutCallback receives success.
        credentialManager.clearCredentialStateAsync(new ClearCredentialStateRequest(), null, executor, new DriveSignOutCallback(this, accImg, thumbnail, name, email));
    }

    /**
     * Checks for at least the given Play services version. A user-fixable problem shows the
     * platform's dialog; otherwise the method logs and toasts. Either way the caller goes on.
     */
    public void checkPlayServices() {
        
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int response = googleApiAvailability.isGooglePlayServicesAvailable(context,
                230815045);

        // 0 is ConnectionResult.SUCCESS; any other code is either resolved through the dialog or
        // reported.
        if (response != 0) {

            if (googleApiAvailability.isUserResolvableError(response)) {
                // The dialog needs an Activity, so this path expects the manager's context to be
                // one.
                googleApiAvailability.getErrorDialog((Activity) context,
                        response, 9000).show();
            } else {
                android.util.Log.e("PlayServices", "This device is not supported");
                Toast.makeText(context, R.string.play_service_error_message,
                        Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * This always authorizes interactively and needs an Activity. A granted authorization leads to
     * initDriveService and, for a Home, a sync.
     */
    public void connectDrive() {
        if (!checkPrerequisites()) return;

        if (getActivity() == null) {
            Toast.makeText(context.getApplicationContext(), R.string.toast_credential_none, Toast.LENGTH_LONG).show();
            return;
        }

        authorizeDrive(true, null, null);

    }

    /**
     * cancel(true) may interrupt the running download. AsyncTask then calls onCancelled instead of
     * onPostExecute, so the task does not restore the owner's controls.
     */
    public void cancelTask() {
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }

    /**
     * Uploads one row in the background. Type "NEW" creates a Doc (work type 2); any other value,
     * null included, updates the existing Doc (work type 1). The call is skipped while a sync or
     * upload holds the flag. It does not authorize: it relies on a Drive client from an earlier
     * initDriveService, and the task does nothing without one.
     */
    public void uploadScript(int integer, java.lang.String type) {


        if (syncInProgress) return;
        if (!checkPrerequisites()) return;
        if (!hasCredential()) {
            Toast.makeText(context.getApplicationContext(), R.string.toast_credential_none, Toast.LENGTH_LONG).show();
            return;
        }
        syncInProgress = true;
        int workType;
        if ("NEW".equals(type)) workType = 2;
        else workType = 1;
        new UploadScriptTask(context).executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR, integer, workType);

    }

    /**
     * Downloads the Doc whose UniqId is type into row integer. With a Drive client already built
     * it starts at once. Otherwise it authorizes non-interactively and starts the download from
     * the success callback.
     */
    public void fetchDocument(int integer, java.lang.String type, Object owner) {
        if (!checkPrerequisites()) return;

        if (!hasCredential()) {
            Toast.makeText(context.getApplicationContext(), R.string.toast_credential_none, Toast.LENGTH_LONG).show();
            refreshOwner(owner);
            return;
        }
        if (driveService != null) {
            // execute uses AsyncTask's serial executor, unlike the uploads and syncs, which use
            // the thread pool.
            currentTask = new DownloadDocumentTask(owner, type, context).execute(integer);
        } else {
            Runnable onSuccess = () -> startDownloadTask(owner, type, integer);
            authorizeDrive(false, owner, onSuccess);
        }


    }

    private void startDownloadTask(Object owner, java.lang.String type, int rowId) {
        currentTask = new DownloadDocumentTask(owner, type, context).execute(rowId);
    }

    /**
     * Renders one text run as HTML-escaped text wrapped in tags for its style: b, then i, then u
     * from the inside out, then a background span, with a color span outermost. An element without
     * a text run gives an empty string.
     */
    public static String paragraphToHtml(ParagraphElement pe) {
        TextRun run = pe.getTextRun();
        if (run == null || run.getContent() == null) return "";
        String content = android.text.TextUtils.htmlEncode(run.getContent());
        TextStyle style = run.getTextStyle();
        boolean bold = false, italic = false, underline = false;
        // Each getter returns a Boolean that is null when unset, and unboxing null throws, so the
        // catch leaves the flag false. A null style fails the same way and then returns the
        // escaped text below.
        try { bold = style.getBold(); } catch (Exception e) {}
        try { italic = style.getItalic(); } catch (Exception e) {}
        try { underline = style.getUnderline(); } catch (Exception e) {}
        // A present but empty style also returns the plain escaped text.
        if (style == null || style.size() == 0) return content;
        if (bold) content = "<b>" + content + "</b>";
        if (italic) content = "<i>" + content + "</i>";
        if (underline) content = "<u>" + content + "</u>";
        int colorRGB;
        if (style.getBackgroundColor() != null) {
            try {
                RgbColor rgb = style.getBackgroundColor().getColor().getRgbColor();
                float red = rgb.getRed() == null ? 0f : rgb.getRed();
                float green = rgb.getGreen() == null ? 0f : rgb.getGreen();
                float blue = rgb.getBlue() == null ? 0f : rgb.getBlue();
                colorRGB = rgbToInt(red, green, blue);
                // For example, a background of (1, 1, 0) gives rgbToInt 0xFFFF00 and the style
                // 'background:#ffff00'.
                content = "<span style= 'background:#" + String.format("%06x", colorRGB) + "'>" + content + "</span>";
            } catch (Exception e) {}
        }
        if (style.getForegroundColor() != null) {
            try {
                RgbColor rgb = style.getForegroundColor().getColor().getRgbColor();
                // A color with all three channels unset returns without a color span. Because this
                // is the outermost wrap, the text keeps its other tags.
                if (rgb.getGreen() == null && rgb.getRed() == null && rgb.getBlue() == null) return content;
                float red = rgb.getRed() == null ? 0f : rgb.getRed();
                float green = rgb.getGreen() == null ? 0f : rgb.getGreen();
                float blue = rgb.getBlue() == null ? 0f : rgb.getBlue();
                colorRGB = rgbToInt(red, green, blue);
                content = "<span style= 'color:#" + String.format("%06x", colorRGB) + "'>" + content + "</span>";
            } catch (Exception e) {}
        }
        return content;
    }

    /**
     * Flattens a Docs body into one HTML string. Each paragraph becomes its runs followed by <br>,
     * with a bullet character first for list items. Tables are walked row by row and cell by cell
     * recursively with no table markup, and a table of contents is rendered from its own content.
     * Other element kinds add nothing.
     */
    public static String contentToHtml(List<StructuralElement> content) {
        StringBuilder html = new StringBuilder();
        for (StructuralElement se : content) {
            if (se.getParagraph() != null) {
                try {
                    // getBullet is null for a paragraph outside a list; the resulting exception is
                    // ignored and no bullet is added.
                    if (!se.getParagraph().getBullet().isEmpty()) html.append("\u2022");
                } catch (Exception e) {}
                for (ParagraphElement pe : se.getParagraph().getElements()) {
                    html.append(paragraphToHtml(pe));
                }
                // Every paragraph ends with a <br>, so an empty paragraph still yields a blank
                // line.
                html.append("<br>");
            } else if (se.getTable() != null) {
                for (TableRow tr : se.getTable().getTableRows()) {
                    for (TableCell tc : tr.getTableCells()) {
                        html.append(contentToHtml(tc.getContent()));
                    }
                }
            } else if (se.getTableOfContents() != null) {
                html.append(contentToHtml(se.getTableOfContents().getContent()));
            }
        }
        return html.toString();
    }

    /**
     * Uses the static Docs client, so initDriveService must have run first. An IOException gives
     * an empty string, and other failures, such as a null client, reach the caller.
     */
    public static String fetchDocumentHtml(java.lang.String id) {
        try {
            Document doc = docsService.documents().get(id).execute();
            return contentToHtml(doc.getBody().getContent());
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /**
     * Opens the encrypted store with an AES256-GCM master key. If that throws, the preferences
     * file is deleted and the store is created anew, which drops any saved account. Returns null
     * when the second attempt fails too.
     */
    private SharedPreferences getEncryptedPrefs() {
        try {
            MasterKey masterKey = new MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            return EncryptedSharedPreferences.create(
                    context,
                    "EncryptedPrefs",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (Exception e) {
            context.deleteSharedPreferences("EncryptedPrefs");
            try {
                MasterKey masterKey = new MasterKey.Builder(context)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();
                return EncryptedSharedPreferences.create(
                        context,
                        "EncryptedPrefs",
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
            } catch (Exception ignored) {
                return null;
            }
        }
    }

    /**
     * Each key is written with its own apply. A failure, including a null store, leaves whatever
     * was written so far and is not reported.
     */
    private void saveCredential(UserAccount credential) {
        try {
            SharedPreferences prefs = getEncryptedPrefs();
            // The presence of the GoogleCredential key is what hasCredential and loadCredential
            // test.
            prefs.edit().putString("GoogleCredential", credential.getToken()).apply();
            prefs.edit().putString("UserName", credential.getName()).apply();
            prefs.edit().putString("UserUrl", credential.getPhotoUrl()).apply();
            prefs.edit().putString("UserEmail", credential.getEmail()).apply();
            setMigrationPending(context, false);
        } catch (Exception ignored) { }
    }

    /**
     * Uses plain preferences, separate from the encrypted account store, so the flag survives when
     * that store is recreated.
     */
    public static void setMigrationPending(Context context, boolean pending) {
        if (context == null) return;
        android.content.SharedPreferences prefs = context.getApplicationContext()
            .getSharedPreferences("drive_identity_migration", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("pending_migration_prompt", pending).apply();
    }

    /**
     * Removes the stored account, drops both API clients, releases the sync flag and cancels the
     * current download. Later uploads and downloads then see driveService as null.
     */
    private void signOut() {
        try {
            SharedPreferences prefs = getEncryptedPrefs();
            prefs.edit().remove("GoogleCredential").apply();
            prefs.edit().remove("UserName").apply();
            prefs.edit().remove("UserUrl").apply();
            prefs.edit().remove("UserEmail").apply();
            driveService = null;
            docsService = null;
            syncInProgress = false;
            cancelTask();
        } catch (Exception ignored) { }
    }

    /**
     * Deletes credential storage under the app's files and data directories and clears the
     * CredentialManager preferences. DriveAuthCallback can then rebuild the credential manager on
     * empty state. Errors are ignored.
     */
    private void deleteLocalData() {
        try {
            Context appContext = context.getApplicationContext();
            File filesDir = appContext.getFilesDir();
            File[] targets = new File[]{
                new File(filesDir.getPath() + "/datastore"),
                new File(filesDir.getPath() + "/auth_api_credentials"),
                new File(appContext.getDataDir().getPath() + "/credentialmanager")
            };
            for (File target : targets) {
                if (target.exists()) {
                    deleteRecursively(target);
                }
            }
            // Clear CredentialManager's SharedPreferences
            appContext.getSharedPreferences("CredentialManager", Context.MODE_PRIVATE).edit().clear().apply();
        } catch (Exception ignored) { }
    }

    /**
     * Children are deleted before their directory, because File.delete does not remove a non-empty
     * directory. A null listing skips the children, and delete results are not checked.
     */
    private void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /**
     * These static bridges let the callback classes in this package reach private members of a
     * DriveManager.
     */
    static Context getContext(DriveManager manager) {
        return manager.context;
    }

    static void signOutFor(DriveManager manager) {
        manager.signOut();
    }

    static void showAccountInfoFor(DriveManager manager, UserAccount credential) {
        manager.showAccountInfo(credential);
    }

    static void deleteLocalDataFor(DriveManager manager) {
        manager.deleteLocalData();
    }

    static void initCredentialManagerFor(DriveManager manager) {
        manager.initCredentialManager();
    }

    static void saveCredentialFor(DriveManager manager, UserAccount credential) {
        manager.saveCredential(credential);
    }
}
