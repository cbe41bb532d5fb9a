/*
 * Sends share and view intents to the activity the manifest resolves them to. Shared text, plain
 * files and .docx files must end up as a script row that the editor then shows, while empty or
 * unreadable input only shows a toast and starts nothing. storedAndShown links the two ends: it
 * reads the row whose id the editor intent carries, then opens ScriptActivity with that intent and
 * compares its fields.
 */
package com.ixmefen.nanoteleprompter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareReceiverTest {
    /**
     * Runs AsyncTask work inline, so reading, storing and starting the editor all finish within
     * receive.
     */
    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Delivers the intent to the activity the manifest resolves it to; returns that activity. */
    private static IntentReciverActivity receive(Intent intent) {
        // The manifest must route this intent to IntentReciverActivity, because buildActivity
        // alone would start the activity even if no filter matched.
        assertEquals(IntentReciverActivity.class.getName(),
                AppTestSupport.app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        IntentReciverActivity receiver = Robolectric.buildActivity(IntentReciverActivity.class, intent).setup().get();
        AppTestSupport.idle();
        return receiver;
    }

    /** The editor the receiver opened, which must show the stored script; returns {title, content, word_count}. */
    private static String[] storedAndShown(IntentReciverActivity receiver) {
        // The receiver must finish itself once it has handed off to the editor.
        assertTrue(receiver.isFinishing());
        Intent next = shadowOf(receiver).getNextStartedActivity();
        assertEquals(ScriptActivity.class.getName(), next.getComponent().getClassName());
        // A missing extra gives -1, which matches no row and then fails moveToFirst.
        int id = next.getIntExtra("SCRIPT_ID", -1);
        String[] row;
        try (Cursor c = AppTestSupport.app().getContentResolver().query(ZalvalixContract.ScriptsContract.scriptsUri, null,
                "_id=?", new String[]{String.valueOf(id)}, null)) {
            assertTrue(c.moveToFirst());
            // The timestamp and unique id must be filled in when the row is inserted.
            assertFalse(c.getString(c.getColumnIndexOrThrow("TimeStamp")).isEmpty());
            assertFalse(c.getString(c.getColumnIndexOrThrow("UniqId")).isEmpty());
            row = new String[]{c.getString(c.getColumnIndexOrThrow("title")), c.getString(c.getColumnIndexOrThrow("content")),
                    c.getString(c.getColumnIndexOrThrow("word_count"))};
        }
        ScriptActivity editor = Robolectric.buildActivity(ScriptActivity.class, next).setup().get();
        assertEquals(row[0], editor.titleEditText.getText().toString());
        // content is stored as HTML, so it is rendered to plain text before being compared with
        // the editor's text.
        assertEquals(android.text.Html.fromHtml(row[1]).toString(), editor.contentEditText.getText().toString());
        return row;
    }

    @Test
    public void sharedTextBecomesScriptWithLineBreaks() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "First line & more\nSecond line");
        String[] row = storedAndShown(receive(send));
        // Shared text has no title, so Untitled is stored. The & is escaped and each newline
        // becomes <br> followed by the newline.
        assertEquals("Untitled", row[0]);
        assertTrue(row[1], row[1].contains("First line &amp; more<br>\nSecond line"));
        // The word count of 6 comes from First, line, &, more, Second and line; the lone & counts
        // as a word.
        assertEquals("6", row[2]);
    }

    @Test
    public void sendWithoutTextStoresNothing() {
        IntentReciverActivity receiver = receive(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        assertEquals("Could not show content", ShadowToast.getTextOfLatestToast());
        assertTrue(receiver.isFinishing());
        assertNull(shadowOf(receiver).getNextStartedActivity());
    }

    @Test
    public void unreadableFileShowsErrorAndStoresNothing() {
        Uri gone = EditorTestFiles.missing("gone.txt");
        IntentReciverActivity receiver = receive(new Intent(Intent.ACTION_VIEW).setDataAndType(gone, "text/plain"));
        assertEquals("Could not show content", ShadowToast.getTextOfLatestToast());
        assertTrue(receiver.isFinishing());
        assertNull(shadowOf(receiver).getNextStartedActivity());
        // The count covers every row in the scripts table, and exactly one is expected after the
        // failed open.
        try (Cursor c = AppTestSupport.app().getContentResolver().query(ZalvalixContract.ScriptsContract.scriptsUri, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void openedTextFileBecomesScriptNamedAfterIt() throws Exception {
        Uri file = EditorTestFiles.file("speech.txt", "Hello there\nGeneral remarks".getBytes(StandardCharsets.UTF_8));
        String[] row = storedAndShown(receive(new Intent(Intent.ACTION_VIEW).setDataAndType(file, "text/plain")));
        // The file's name becomes the title, and the body has four words: Hello, there, General,
        // remarks.
        assertEquals("speech.txt", row[0]);
        assertTrue(row[1], row[1].contains("Hello there<br>\nGeneral remarks"));
        assertEquals("4", row[2]);
    }

    @Test
    public void openedDocxBecomesScript() throws Exception {
        Uri file = EditorTestFiles.file("plan.docx", EditorTestFiles.docx("Agenda", "Welcome all.", "Next steps."));
        String[] row = storedAndShown(receive(new Intent(Intent.ACTION_VIEW).setDataAndType(file, ScriptActivity.DOCX_TYPE)));
        assertEquals("plan.docx", row[0]);
        // The rendered text is trimmed and split on runs of newlines, so blank lines between
        // paragraphs are ignored; the three paragraphs must come out in order.
        String text = android.text.Html.fromHtml(row[1]).toString().trim();
        assertEquals("Agenda|Welcome all.|Next steps.", String.join("|", text.split("\n+")));
    }
}
