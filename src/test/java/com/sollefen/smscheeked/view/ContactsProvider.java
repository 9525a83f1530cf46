package com.sollefen.smscheeked.view;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts, for the tests only: answers ContactsContract's Contacts, Email and Phone
 * URIs (by their last path segment) from an in-memory database that the test fills with add(),
 * and keeps every cursor it returns in cursors.
 */
public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase db;
    final List<Cursor> cursors = new ArrayList<>();

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, new for each provider, so every test starts
        // with no contacts.
        db = SQLiteDatabase.create(null);
        // Column names are those of ContactsContract, so the app's projections and selections run
        // unchanged. data1 is Email.ADDRESS in emails and Phone.NUMBER in phones.
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
        db.execSQL("CREATE TABLE emails (contact_id INTEGER, data1 TEXT)");
        db.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT)");
        return true;
    }

    /** Adds a contact; a null email or phone leaves that row out. */
    public void add(String name, String email, String phone) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        contact.put("has_phone_number", phone == null ? 0 : 1);
        // _id is the rowid, so contacts get ids 1, 2, 3 in the order they are added.
        long id = db.insert("contacts", null, contact);
        insert("emails", id, email);
        insert("phones", id, phone);
    }

    private void insert(String table, long id, String data) {
        if (data != null) {
            ContentValues row = new ContentValues();
            row.put("contact_id", id);
            row.put("data1", data);
            db.insert(table, null, row);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The table is the URI's last segment: "contacts", "emails" or "phones". Any other URI
        // fails with an SQLiteException.
        Cursor cursor = db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
        // Cursors are kept so a test can check that the app closed every one.
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
