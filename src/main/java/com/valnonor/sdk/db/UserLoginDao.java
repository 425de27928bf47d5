/*
 * Keeps login records in a local SQLite table reached through UserLoginDbHelper and returns them
 * as ValnonorUserInfo objects. One lazily created instance owns the helper. Each query method
 * opens the database, runs one statement with bound arguments, and closes it before returning.
 * Passwords pass through hash before insertion, so getUserInfo hands back the stored salted string
 * rather than the typed password.
 */
package com.valnonor.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.valnonor.sdk.domain.ValnonorUserInfo;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UserLoginDao {
    public UserLoginDbHelper dbHelper = null;
    public static UserLoginDao instance;



    public UserLoginDao(Context context) {
        dbHelper = new UserLoginDbHelper(context, "userlogin.db", null, 1);
    }

    /**
     * Creates the instance on the first call only, and the context passed on any later call is
     * ignored.
     */
    public static UserLoginDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserLoginDao(context);
        }
        return instance;
    }
 /**
  * Takes the last row the query returns. On an empty table the result keeps the field values of a
  * freshly constructed ValnonorUserInfo.
  */
 public ValnonorUserInfo getUserInfo(){
     ValnonorUserInfo valnonorUserInfo = new ValnonorUserInfo();
     SQLiteDatabase db = dbHelper.getReadableDatabase();
     if (db.isOpen()) {
         Cursor cursor = db.rawQuery("select * from  userlogin", null);
         if (cursor.moveToLast()) {
             String name = cursor.getString(cursor.getColumnIndex("username"));
             String password = cursor.getString(cursor.getColumnIndex("password"));
             valnonorUserInfo.username=name;
             valnonorUserInfo.password=password;

         }
         cursor.close();
     }
     db.close();
    return valnonorUserInfo;
 }
    /*
        判断数据库中是否有该用户
    */
    public boolean isUserExist(String username) {
        boolean isExist = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from userlogin where username=?", new String[]{username});
            // True when at least one row matches. Repeated inserts of one name add more rows,
            // because the table does not make username unique.
            isExist = cursor.moveToNext();
            cursor.close();
        }
        db.close();
        return isExist;
    }

    /*
        插入用户信息；密码只存加盐的 PBKDF2 摘要（"盐:摘要"，Base64）
    */
    public void insertUser(String username,String password) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("insert into userlogin(username,password) values(?,?)", new Object[]{username,hash(password)});
        }
        db.close();
    }

    /**
     * Each call draws a fresh 16-byte salt, so the same password gives a different string every
     * time, and checking a password means splitting on the colon and re-deriving with the stored
     * salt. A 256-bit key is 32 bytes, so the result is 24 Base64 characters of salt, a colon and
     * 44 characters of digest, 69 in all.
     */
    public static String hash(String password) {
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            byte[] digest = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception in an unchecked one so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
    public void deleteUser(String username) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Removes every row stored under that username, including duplicates.
            db.execSQL("delete from userlogin where username=?", new String[]{username});
        }
        db.close();
    }

}
