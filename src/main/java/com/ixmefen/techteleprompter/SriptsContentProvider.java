package com.ixmefen.techteleprompter;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the "scripts" table. Code 100 is the whole table and is used for query and insert; code
 * 101 is one row by id and is used for update and delete.
 */
public class SriptsContentProvider extends ContentProvider {

    private ScriptDatabaseHelper dbHelper;
    private static final UriMatcher uriMatcher = buildUriMatcher();


    // uriMarter to match various Uris
    public static UriMatcher buildUriMatcher(){
        final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = "com.ixmefen.techteleprompter";
        // "#" matches only numeric segments, so "scripts/abc" gives NO_MATCH.
        uriMatcher.addURI(authority, "scripts", 100);
        uriMatcher.addURI(authority, "scripts/#", 101);
        return uriMatcher;

    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)){
            // the uri with id is matched here
            case 101:
                // Segment 0 is "scripts" and segment 1 is the row id.
                String id = uri.getPathSegments().get(1);
                int del = db.delete("scripts",
                        "_ID =?",
                        new String[]{id});
               // Observers are notified only when a row was actually removed.
               if(del != 0) getContext().getContentResolver().notifyChange(uri, null);
                return del;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }


    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }



    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            // the code returned when URI matches PATH (indicates the URI references a directory)
            case 100:
                // insert the new row, returning the primary key value of the new row
                long id = db.insert("scripts",
                        null,
                        contentValues);
                // SQLiteDatabase.insert returns -1 on failure; ids from an autoincrement key start
                // at 1.
                if (id > 0) {
                    // creates a URI with id appended
                    Uri rowUri = ContentUris.withAppendedId(ScriptsContract.ScriptEntry.CONTENT_URI, id);
                    // notify all observers that the data at the uri has changed
                    getContext().getContentResolver().notifyChange(uri, null);
                    return rowUri;
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            default:
                // if there's a URI mismatch, throw an exception
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public boolean onCreate() {

        Context context = getContext();
        dbHelper = new ScriptDatabaseHelper(context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        switch (uriMatcher.match(uri)) {
            // a query to a URI matching PATH will return the table's contents
            // as a cursor
            case 100:
                //  the query is delegated to the db's query method
                Cursor cursor = db.query("scripts",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                // notifies the cursor if the URI changes
                cursor.setNotificationUri(getContext().
                        getContentResolver(), uri);
                return cursor;
            default:
                // if there's a mismatch, the operation can't be performed
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection,
                      String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)){
            case 101:
                String id = uri.getPathSegments().get(1);
                int rowsUpdated = db.update("scripts",
                        contentValues,
                       "_ID=?",
                        new String[]{id});
                // Observers are notified only when a row actually changed; the selection passed in
                // is ignored and the id from the URI is used.
                if(rowsUpdated != 0) getContext().getContentResolver().notifyChange(uri, null);
                // Returns an int with the number of updated rows
                return rowsUpdated;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

    }
}
