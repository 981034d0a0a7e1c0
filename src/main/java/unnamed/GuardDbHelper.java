/*
 * Creates and opens the app's SQLite database file, which holds scan records, a contact list,
 * blocked-call and blocked-message history, keywords, and two more tables named temp and marks.
 * getInstance hands out one shared helper, and the private constructors fix the file name and
 * schema version 1. onCreate builds every table the first time the file is created, while
 * onUpgrade only re-creates the scan record table if it is absent.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 安全数据库Helper类
 *
 */
public final class GuardDbHelper extends SQLiteOpenHelper {
    /**
     * Filled on the first getInstance call, so the first caller's Context builds the helper and
     * later Context arguments are ignored.
     */
    private static GuardDbHelper instance = null;

    public static GuardDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GuardDbHelper(context);
        }
        return instance;
    }

    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE if not exists scanrecord (_id integer primary key,time text,scanapkNo text,takesTime text,virusNo text,scankind text,virus_name text,ease_of_attack text,detail text,category text)");
        db.execSQL("CREATE TABLE if not exists contactlist (_id INTEGER PRIMARY KEY autoincrement,contact_name TEXT,phone_number varchar(20),phone_number_type INTEGER,intercept_flag INTEGER);");
        db
                .execSQL("CREATE TABLE if not exists callhold_history (_id INTEGER PRIMARY KEY autoincrement,phone_number varchar(20),date long,isread INTEGER,block_reason INTEGER);");
        db.execSQL("CREATE TABLE if not exists msghold_history (_id INTEGER PRIMARY KEY autoincrement,phone_number varchar(20),date long,subject TEXT,body TEXT,isread INTEGER);");
        db.execSQL("CREATE TABLE if not exists keywords (_id INTEGER PRIMARY KEY autoincrement,keyword TEXT);");

        // These two statements lack the if-not-exists guard; onCreate is only called for a freshly
        // created database, so they do not meet an existing table.
        db
                .execSQL("CREATE TABLE temp (_id INTEGER PRIMARY KEY autoincrement,body TEXT,flag integer,phone_number varchar(25),date long);");
        db
                .execSQL("CREATE TABLE marks (_id INTEGER PRIMARY KEY autoincrement,mark_type integer,phone_number varchar(25));");
    }

    /**
     * With the version fixed at 1 by the constructor, this statement is guarded so that running it
     * again leaves an existing scanrecord table and its rows untouched.
     */
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("CREATE TABLE if not exists scanrecord (_id integer primary key,time text,scanapkNo text,takesTime text,virusNo text,scankind text,virus_name text,ease_of_attack text,detail text,category text)");
    }

    private GuardDbHelper(Context context) {
        this(context, "MobilePhoneGuard.db");
    }

    private GuardDbHelper(Context context, String dbName) {
        super(context, dbName, null, 1);
    }
}
