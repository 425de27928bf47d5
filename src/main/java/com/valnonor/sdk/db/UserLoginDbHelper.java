/*
 * Opens the login database and creates its userlogin table on first use. Each row gets an
 * autoincrement _id, and username carries no uniqueness constraint.
 */
package com.valnonor.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserLoginDbHelper extends SQLiteOpenHelper {

    public UserLoginDbHelper(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table if not exists userlogin(_id integer primary key autoincrement,username TEXT,password TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
