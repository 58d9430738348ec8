/*
 * Keeps the user's own categories in one SQLite table and hands them out as HashtagCategory
 * objects. Each public method gets the database, runs one statement and closes the helper again
 * before it returns, so no connection stays open between calls. The UNIQUE constraint on name
 * enforces uniqueness, and add and update turn a clash into a false result instead of an
 * exception.
 */
package com.VelviVio.forInstagram.instatags.instafame.Android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.categories.HashtagCategory;

import java.util.ArrayList;

/**
 * The user's own categories, kept in SQLite. Names are unique.
 */
public class CategoryStorage extends SQLiteOpenHelper {

    public CategoryStorage(Context context) {
        super(context, "categories.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE, tags TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * All categories, newest first, in the colour of own categories.
     */
    public ArrayList<HashtagCategory> getCategories() {
        ArrayList<HashtagCategory> categories = new ArrayList<>();
        // A higher _id means a later insert, so DESC gives newest first: adding Old, then First,
        // then Second returns Second, First, Old.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT name, tags FROM categories ORDER BY _id DESC", null);
        while (cursor.moveToNext()) {
            // Columns are read by index in the SELECT's order: 0 is name and 1 is tags.
            categories.add(new HashtagCategory(cursor.getString(0), cursor.getString(1), AppConstants.customColor, AppConstants.customColor));
        }
        cursor.close();
        close();
        return categories;
    }

    /**
     * False, and nothing saved, when a category of that name exists.
     */
    public boolean add(String name, String tags) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("tags", tags);
        // With CONFLICT_IGNORE, a duplicate name makes insert return -1 instead of throwing, and
        // that becomes false.
        boolean added = getWritableDatabase().insertWithOnConflict("categories", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
        close();
        return added;
    }

    /**
     * False, and nothing saved, when another category already has the new name.
     */
    public boolean update(String originalName, String name, String tags) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("tags", tags);
        // Updating in place keeps the row's _id, so a renamed category keeps its place in the
        // newest-first order. A name clash is ignored and changes zero rows; zero rows also
        // results when no row has originalName.
        boolean updated = getWritableDatabase().updateWithOnConflict("categories", values, "name = ?", new String[]{originalName}, SQLiteDatabase.CONFLICT_IGNORE) > 0;
        close();
        return updated;
    }

    public void delete(String name) {
        // Deletes by name; an unknown name deletes nothing and reports nothing.
        getWritableDatabase().delete("categories", "name = ?", new String[]{name});
        close();
    }
}
