/*
 * Exercises the script editor, ScriptActivity, as Home opens it. The add button or a card tap
 * makes Home start the editor for a result with request code 755. editor() builds the activity
 * from that exact intent, and back() finishes it and hands its result to Home. row() reads title
 * and content from the content provider to show what was stored. The later tests cover a highlight
 * kept in the saved HTML, and opening UTF-8, Latin-1, unreadable and .docx files through the
 * system chooser.
 */
package com.ixmefen.nanoteleprompter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.Menu;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScriptEditorTest {
    private Home home;
    /**
     * Kept so that back() can deliver the result against the same intent that started the editor.
     */
    private IntentForResult editorStart;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The editor Home asked for (request 755), started from that intent. */
    private ActivityController<ScriptActivity> editor() {
        // Takes the most recent request from Home, so it must be called right after the click that
        // opens the editor.
        editorStart = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(755, editorStart.requestCode);
        ActivityController<ScriptActivity> editor = Robolectric.buildActivity(ScriptActivity.class, editorStart.intent).setup();
        AppTestSupport.idle();
        return editor;
    }

    /** Back out of the editor (the system finishes it; Robolectric's back skips the override) and hand its result to Home. */
    private void back(ActivityController<ScriptActivity> editor) {
        // finish() runs first so that the result code and intent are set before the lifecycle
        // ends. receiveResult matches Home's request by that intent.
        editor.get().finish();
        editor.pause().stop().destroy();
        shadowOf(home).receiveResult(editorStart.intent, shadowOf(editor.get()).getResultCode(), shadowOf(editor.get()).getResultIntent());
        AppTestSupport.idle();
    }

    private static String[] row(int id) {
        // Queries by _id. try-with-resources closes the cursor, and moveToFirst fails the test if
        // no row has that id.
        try (Cursor c = AppTestSupport.app().getContentResolver().query(ZalvalixContract.ScriptsContract.scriptsUri, null,
                "_id=?", new String[]{String.valueOf(id)}, null)) {
            assertTrue(c.moveToFirst());
            return new String[]{c.getString(c.getColumnIndexOrThrow("title")), c.getString(c.getColumnIndexOrThrow("content"))};
        }
    }

    private String titleOnCard(int position) {
        RecyclerView list = AppTestSupport.scriptList(home);
        // Reads a child of the list, so only cards that have been laid out can be read.
        return ((TextView) list.getChildAt(position).findViewById(R.id.title_text)).getText().toString();
    }

    private ActivityController<ScriptActivity> newScriptFromAddButton() {
        home = AppTestSupport.startHome(true).get();
        home.findViewById(R.id.upload_button).performClick();
        return editor();
    }

    @Test
    public void addButtonInsertsOnceThenUpdatesAndHomeShowsIt() {
        ActivityController<ScriptActivity> editor = newScriptFromAddButton();
        editor.get().titleEditText.setText("Keynote");
        editor.get().contentEditText.setText("Good morning everyone");
        // Pausing stores the new script, so it has an id and a row before back() runs. The later
        // rename updates that same row instead of inserting a second one.
        editor.pause().resume();
        int id = editor.get().scriptId;
        assertEquals("Keynote", row(id)[0]);
        editor.get().titleEditText.setText("Keynote v2");
        back(editor);

        Intent result = shadowOf(editor.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());
        assertEquals(id, result.getIntExtra("RESULT_EXTRA_SCRIPT_ID", -1));
        assertEquals("NEW", result.getStringExtra("RESULT_EXTRA_UPDATE_TYPE"));
        assertEquals("Keynote v2", row(id)[0]);
        assertTrue(row(id)[1].contains("Good morning everyone"));
        // Home starts with one script, so a single insert gives a count of 1 + 1 = 2. The new
        // script is shown at position 0.
        HomeListTest.idleUntil(() -> AppTestSupport.scriptList(home).getAdapter().getItemCount() == 2);
        assertEquals(2, AppTestSupport.scriptList(home).getAdapter().getItemCount());
        HomeListTest.idleUntil(() -> "Keynote v2".equals(titleOnCard(0)));
        assertEquals("Keynote v2", titleOnCard(0));
    }

    @Test
    public void emptyNewScriptIsNotStored() {
        ActivityController<ScriptActivity> editor = newScriptFromAddButton();
        // A blank title with no content stores nothing: the result is RESULT_CANCELED and Home
        // still lists its one script.
        editor.get().titleEditText.setText("  ");
        back(editor);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor.get()).getResultCode());
        assertEquals(1, AppTestSupport.scriptList(home).getAdapter().getItemCount());
    }

    @Test
    public void cardTapEditsThatScript() {
        int id = AppTestSupport.addScript("Old title", "<p>old words</p>");
        home = AppTestSupport.startHome(true).get();
        AppTestSupport.scriptList(home).getChildAt(0).findViewById(R.id.relative_layout).performClick();
        ActivityController<ScriptActivity> editor = editor();
        assertEquals(id, editorStart.intent.getIntExtra("SCRIPT_ID", -1));
        assertEquals("Old title", editor.get().titleEditText.getText().toString());
        // The stored HTML "<p>old words</p>" is shown as plain text, with trim removing the
        // trailing newline.
        assertEquals("old words", editor.get().contentEditText.getText().toString().trim());
        editor.get().titleEditText.setText("New title");
        back(editor);

        assertEquals("UPDATE", shadowOf(editor.get()).getResultIntent().getStringExtra("RESULT_EXTRA_UPDATE_TYPE"));
        assertEquals("New title", row(id)[0]);
        // Two cards: the script just edited and the one Home starts with. The edit changed that
        // row in place.
        assertEquals(2, AppTestSupport.scriptList(home).getAdapter().getItemCount());
    }

    @Test
    public void highlightColourIsKeptInSavedHtml() {
        ScriptActivity editor = newScriptFromAddButton().get();
        editor.titleEditText.setText("Marked");
        editor.contentEditText.setText("read this slowly");
        // Selection 5 to 9 covers "this" in "read this slowly", which is indices 5 to 8.
        editor.contentEditText.setSelection(5, 9);
        // A PopupMenu gives a real Menu for the selection callback to fill, and its first item is
        // then clicked.
        Menu menu = new PopupMenu(editor, editor.contentEditText).getMenu();
        android.view.ActionMode.Callback callback = editor.contentEditText.getCustomSelectionActionModeCallback();
        callback.onCreateActionMode(null, menu);
        assertTrue(callback.onActionItemClicked(null, menu.getItem(0)));
        // finish() saves, so the row read next holds the HTML with the highlighted span.
        editor.finish();

        String html = row(editor.scriptId)[1];
        assertTrue(html, html.toLowerCase().contains("background-color:#ffff00;\">this</span>"));
    }

    /** Taps "Open file" and hands the picked Uri back the way the system chooser does. */
    private static void openFile(ScriptActivity editor, Uri picked) {
        AppTestSupport.idle();
        editor.openFileButton.performClick();
        IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        // The picker is a chooser wrapping ACTION_OPEN_DOCUMENT. The picked Uri is returned
        // against the chooser intent, as the system would return it.
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent open = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        AppTestSupport.idle();
    }

    @Test
    public void openFileReadsUtf8AndLatin1Text() throws Exception {
        String text = "Le café est déjà prêt, très chère amie.\nÀ côté, le garçon mange une crème brûlée à l'hôtel.";
        ScriptActivity editor = newScriptFromAddButton().get();
        openFile(editor, EditorTestFiles.file("utf8.txt", text.getBytes(StandardCharsets.UTF_8)));
        assertEquals(text, editor.contentEditText.getText().toString().trim());

        // The same accented text encoded as ISO-8859-1 must decode to the same string as the UTF-8
        // file.
        openFile(editor, EditorTestFiles.file("latin1.txt", text.getBytes(StandardCharsets.ISO_8859_1)));
        assertEquals(text, editor.contentEditText.getText().toString().trim());
    }

    @Test
    public void openFileThatCannotBeReadKeepsTheText() {
        ScriptActivity editor = newScriptFromAddButton().get();
        editor.contentEditText.setText("my own words");
        // An unreadable file leaves the typed text as it was and shows the
        // text_could_not_be_loaded toast.
        openFile(editor, EditorTestFiles.missing("gone.txt"));
        assertEquals("my own words", editor.contentEditText.getText().toString());
        assertEquals(editor.getString(R.string.text_could_not_be_loaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openFileReadsDocxThroughMammoth() throws Exception {
        ScriptActivity editor = newScriptFromAddButton().get();
        openFile(editor, EditorTestFiles.file("talk.docx", EditorTestFiles.docx("Opening", "First point.", "Second point.")));
        // The paragraphs come out separated by one or more newlines. Splitting on "\n+" drops the
        // blank lines, so only the three texts remain.
        String[] lines = editor.contentEditText.getText().toString().trim().split("\n+");
        assertEquals("Opening|First point.|Second point.", String.join("|", lines));
    }
}
