package com.ixmefen.nanoteleprompter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.docs.v1.Docs;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.squareup.picasso.PicassoProvider;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;

import stub.drive.DriveServer;
import stub.keystore.AndroidKeyStore;

/** Issue 15: Drive sync of scripts, from the drawer's sign-in and Home's pull-to-refresh, against stubs/drive-server. */
@RunWith(RobolectricTestRunner.class)
public class DriveSyncTest {
    private static final String DOCS = "mimeType = 'application/vnd.google-apps.document' and trashed = false";
    private DriveServer server;
    private Drive drive;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        AndroidKeyStore.install();
        // The platform's credential service of the host never answers; without it androidx.credentials
        // uses the provider named in the manifest (stubs/signin).
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        // A device online over Wi-Fi, with the install-time permissions granted, the manifest's providers created.
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        AppTestSupport.onlineOverWifi();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixmefen.nanoteleprompter.com.squareup.picasso");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DriveManager.driveService = null;
        DriveManager.syncInProgress = false;
        server = new DriveServer(0);
        System.setProperty("drive.rootUrl", server.rootUrl());
        System.setProperty("google.account", "ada@example.com");
        System.setProperty("google.account.name", "Ada Lovelace");
        HttpRequestInitializer user = request -> request.getHeaders().setAuthorization("Bearer drive-web-user");
        drive = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), user).setRootUrl(server.rootUrl()).build();
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
        System.clearProperty("drive.rootUrl");
        System.clearProperty("google.account");
        System.clearProperty("google.account.name");
    }

    /** Lets the credential callbacks, which DriveManager runs on its own thread, finish, then the UI work they post. */
    private static void settle() throws Exception {
        java.lang.reflect.Field executor = DriveManager.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(null)).submit(() -> { }).get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private static Home signedIn() throws Exception {
        Home home = AppTestSupport.startHome(true).get();
        home.headerView.findViewById(R.id.nav_header_sign_in).performClick();
        settle();
        return home;
    }

    private static void pullToRefresh(Home home) throws Exception {
        View swipe = home.findViewById(R.id.material_swipe);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 1000; y += 60) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        // The host draws no frames, and a drawn frame is what ends the spinner's animation, which calls the listener.
        ViewGroup layout = (ViewGroup) swipe;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getAnimation() != null) {
                java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(layout.getChildAt(i));
            }
        }
        settle();
    }

    private List<File> docs(String q) throws Exception {
        return drive.files().list().setQ(q).setFields("files(id,name,parents,appProperties,modifiedTime,trashed)").execute().getFiles();
    }

    private File doc(String title) throws Exception {
        for (File f : docs(DOCS)) if (f.getName().equals(title)) return f;
        throw new AssertionError("no doc " + title);
    }

    private String text(File doc) throws Exception {
        Docs docs = new Docs.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(),
                request -> request.getHeaders().setAuthorization("Bearer drive-web-user")).setRootUrl(server.rootUrl()).build();
        return docs.documents().get(doc.getId()).execute().getBody().getContent().toString();
    }

    /** title, content, TimeStamp and UniqId of the local row with that title or UniqId, or null. */
    private static String[] row(String column, String value) {
        try (Cursor c = AppTestSupport.app().getContentResolver().query(ZalvalixContract.ScriptsContract.scriptsUri,
                null, column + " = ?", new String[]{value}, null)) {
            if (!c.moveToFirst()) return null;
            return new String[]{c.getString(c.getColumnIndexOrThrow("title")), c.getString(c.getColumnIndexOrThrow("content")),
                    c.getString(c.getColumnIndexOrThrow("TimeStamp")), c.getString(c.getColumnIndexOrThrow("UniqId"))};
        }
    }

    private static long localTime(String timeStamp) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(timeStamp).getTime();
    }

    @Test
    public void signInShowsTheAccountInTheDrawerHeader() throws Exception {
        Home home = signedIn();
        assertEquals("Ada Lovelace", ((TextView) home.headerView.findViewById(R.id.AcNameMenu)).getText().toString());
        assertEquals("ada@example.com", ((TextView) home.headerView.findViewById(R.id.AcEmailMenu)).getText().toString());
        assertEquals(View.GONE, home.headerView.findViewById(R.id.AcNameAction).getVisibility());
        assertEquals(View.VISIBLE, home.headerView.findViewById(R.id.AcImgAction).getVisibility());
    }

    @Test
    public void firstSyncCreatesTheTaggedFolderAndUploadsEveryScriptOnce() throws Exception {
        AppTestSupport.addScript("Speech", "<p dir=\"ltr\">Hello <b>world</b></p>\n");
        Home home = signedIn();
        List<File> folders = docs("mimeType = 'application/vnd.google-apps.folder'");
        assertEquals(1, folders.size());
        assertEquals("FOLDERV2", folders.get(0).getAppProperties().get("UniqId"));
        assertEquals(2, docs(DOCS).size());
        for (String title : new String[]{"Welcome to Zalvalix", "Speech"}) {
            File doc = doc(title);
            assertEquals(folders.get(0).getId(), doc.getParents().get(0));
            assertEquals(row("title", title)[3], doc.getAppProperties().get("UniqId"));
        }
        assertTrue(text(doc("Speech")).contains("\"bold\":true"));
        pullToRefresh(home);
        assertEquals(2, docs(DOCS).size());
    }

    @Test
    public void scriptsChangedOrMadeOnDriveComeDownWithDrivesTime() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        AppTestSupport.addScript("Speech", "<p>Hello</p>");
        Home home = signedIn();
        File speech = doc("Speech");
        drive.files().update(speech.getId(), new File().setName("Speech v2"),
                new ByteArrayContent("text/html", "<p>Edited on Drive</p>".getBytes(StandardCharsets.UTF_8))).execute();
        drive.files().create(new File().setName("Notes").setMimeType(DriveServer.DOC).setParents(speech.getParents()),
                new ByteArrayContent("text/plain", "Made on Drive".getBytes(StandardCharsets.UTF_8))).execute();
        pullToRefresh(home);
        String[] local = row("UniqId", speech.getAppProperties().get("UniqId"));
        assertEquals("Speech v2", local[0]);
        assertTrue(local[1].contains("Edited on Drive"));
        HomeListTest.card(home, "Speech v2"); // Home's list shows it
        File edited = doc("Speech v2");
        assertEquals(edited.getModifiedTime().getValue(), localTime(local[2]));
        String[] notes = row("title", "Notes");
        assertTrue(notes[1].contains("Made on Drive"));
        assertEquals(notes[3], doc("Notes").getAppProperties().get("UniqId"));
        pullToRefresh(home);
        assertEquals(edited.getModifiedTime(), doc("Speech v2").getModifiedTime());
        assertEquals(3, docs(DOCS).size());
    }

    /** Edits a script in the editor that Home starts with that view, and hands the editor's result back to Home. */
    private static void edit(Home home, View start, String title, String text) throws Exception {
        start.performClick();
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        ActivityController<ScriptActivity> editor = Robolectric.buildActivity(ScriptActivity.class, request.intent).setup();
        if (title != null) editor.get().titleEditText.setText(title);
        editor.get().contentEditText.setText(text);
        editor.get().finish();
        editor.pause().stop().destroy();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor.get()).getResultIntent());
        settle();
    }

    @Test
    public void scriptsChangedOrAddedInTheEditorGoUp() throws Exception {
        AppTestSupport.addScript("Speech", "<p>Hello</p>");
        Home home = signedIn();
        edit(home, HomeListTest.card(home, "Speech").findViewById(R.id.relative_layout), null, "Changed on the phone");
        File speech = doc("Speech");
        assertTrue(text(speech).contains("Changed on the phone"));
        assertEquals(localTime(row("title", "Speech")[2]), speech.getModifiedTime().getValue());
        edit(home, home.findViewById(R.id.upload_button), "Fresh", "Written on the phone");
        assertTrue(text(doc("Fresh")).contains("Written on the phone"));
        assertEquals(row("title", "Fresh")[3], doc("Fresh").getAppProperties().get("UniqId"));
    }

    @Test
    public void scriptDeletedOnThePhoneIsTrashedOnDriveAndOnDriveIsUploadedAgain() throws Exception {
        AppTestSupport.addScript("Speech", "<p>Hello</p>");
        Home home = signedIn();
        String welcomeId = row("title", "Welcome to Zalvalix")[3];
        String speechId = doc("Speech").getAppProperties().get("UniqId");
        HomeListTest.card(home, "Speech").findViewById(R.id.relative_layout).performLongClick();
        home.findViewById(R.id.delete_button).performClick();
        AppTestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drive.files().update(doc("Welcome to Zalvalix").getId(), new File().setTrashed(true)).execute();
        pullToRefresh(home);
        assertEquals(null, row("UniqId", speechId));
        assertTrue(docs("trashed = true").stream().anyMatch(f -> speechId.equals(f.getAppProperties().get("UniqId"))));
        assertEquals("Welcome to Zalvalix", row("UniqId", welcomeId)[0]);
        assertEquals(welcomeId, doc("Welcome to Zalvalix").getAppProperties().get("UniqId"));
        assertEquals(1, docs(DOCS).size());
    }

    @Test
    public void signOutRestoresTheHeaderAndStopsSyncing() throws Exception {
        Home home = signedIn();
        home.headerView.findViewById(R.id.AcImgAction).performClick();
        settle();
        assertEquals(home.getString(R.string.MenuConnectDrive), ((TextView) home.headerView.findViewById(R.id.AcNameMenu)).getText().toString());
        assertEquals(View.VISIBLE, home.headerView.findViewById(R.id.AcNameAction).getVisibility());
        assertEquals(View.GONE, home.headerView.findViewById(R.id.AcImgAction).getVisibility());
        AppTestSupport.addScript("After sign-out", "<p>x</p>");
        pullToRefresh(home);
        assertEquals(1, docs(DOCS).size());
    }
}
