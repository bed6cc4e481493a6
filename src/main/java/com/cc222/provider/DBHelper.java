/*
 * Owns the app's SQLite database file and exposes thin insert, query, update and delete wrappers
 * over one writable connection. The schema strings define three tables, of which onCreate runs the
 * read-records and bookmark statements. Callers obtain the shared instance through getInstance,
 * whose constructor opens the writable database at once, so every wrapper works on the same mDb.
 * Table and column names are public constants for building ContentValues and selections.
 */
package com.cc222.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	public final static String DB_NAME = "cc222.db";
	/**
	 * Raising DB_VERSION makes SQLiteOpenHelper call onUpgrade the next time the database is
	 * opened.
	 */
	public final static int DB_VERSION = 2;

	//我的书架
	public final static String TABLE_MYBOOKRACK = "mybookrack";
	public final static String MYBOOKRACK_ID_COL = "aid";
	public final static String MYBOOKRACK_NAME_COL = "name";
	public final static String MYBOOKRACK_NEWCID_COL = "newcid";
	public final static String MYBOOKRACK_MARKID_COL = "markcid";
	public final static String MYBOOKRACK_TYPE_COL = "mbrtype";
					
	/**
	 * aid is the INTEGER PRIMARY KEY here, so inserting a second row with the same aid fails and
	 * SQLiteDatabase.insert returns -1 instead of adding a row.
	 */
	public static final String CREATE_TABLE_MYBOOKRACK =
		  "CREATE TABLE IF NOT EXISTS " + TABLE_MYBOOKRACK + "  (" + 
		  		MYBOOKRACK_ID_COL + " INTEGER PRIMARY KEY, " +
		  		MYBOOKRACK_NAME_COL + " TEXT, " +
		  		MYBOOKRACK_NEWCID_COL + " INTEGER, " +
		  		MYBOOKRACK_MARKID_COL + " INTEGER, " +
		  		MYBOOKRACK_TYPE_COL + " INTEGER);";
	
	//阅读记录
	public final static String TABLE_READRECORDS = "readrecords";
	public final static String READRECORDS_ID_COL = "_id";
	public final static String READRECORDS_CID_COL = "cid";
	public final static String READRECORDS_AID_COL = "aid";
	public final static String READRECORDS_ANAME_COL = "aname";
	public final static String READRECORDS_CINDEX_COL = "cindex";
	public final static String READRECORDS_POSITION_COL = "position";
	public final static String READRECORDS_INTRO_COL = "intro";
	public final static String READRECORDS_CTIME_COL = "createtime";
	public final static String READRECORDS_FONTSIZE_COL = "fontsize";
	public final static String READRECORDS_AUTHOR_COL = "author";

	/**
	 * _id declared as INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert that omits it gets
	 * a new id automatically.
	 */
	public static final String CREATE_TABLE_READRECORDS =
		  "CREATE TABLE IF NOT EXISTS " + TABLE_READRECORDS + "  (" + 
		  		READRECORDS_ID_COL + " INTEGER PRIMARY KEY, " +
		  		READRECORDS_CID_COL + " INTEGER, " +
		  		READRECORDS_AID_COL + " INTEGER, " +
		  		READRECORDS_ANAME_COL + " TEXT, " +
		  		READRECORDS_AUTHOR_COL + " TEXT, " +
		  		READRECORDS_CINDEX_COL + " INTEGER, " +
		  		READRECORDS_POSITION_COL + " INTEGER, " +
		  		READRECORDS_INTRO_COL + " TEXT, " +
		  		READRECORDS_CTIME_COL + " TEXT, " +
		  		READRECORDS_FONTSIZE_COL + " INTEGER);";

	//我的书签
	public final static String TABLE_MYBOOKMARK = "mybookmark";
	public final static String MYBOOKMARK_ID_COL = "_id";
	public final static String MYBOOKMARK_CID_COL = "cid";
	public final static String MYBOOKMARK_AID_COL = "aid";
	public final static String MYBOOKMARK_ANAME_COL = "aname";
	public final static String MYBOOKMARK_CNAME_COL = "cname";
	public final static String MYBOOKMARK_CINDEX_COL = "cindex";
	public final static String MYBOOKMARK_POSITION_COL = "position";
	public final static String MYBOOKMARK_INTRO_COL = "intro";
	public final static String MYBOOKMARK_CTIME_COL = "createtime";
	public final static String MYBOOKMARK_FONTSIZE_COL = "fontsize";

	public static final String CREATE_TABLE_MYBOOKMARK =
		  "CREATE TABLE IF NOT EXISTS " + TABLE_MYBOOKMARK + "  (" + 
		  		MYBOOKMARK_ID_COL + " INTEGER PRIMARY KEY, " +
		  		MYBOOKMARK_CID_COL + " INTEGER, " +
		  		MYBOOKMARK_AID_COL + " INTEGER, " +
		  		MYBOOKMARK_ANAME_COL + " TEXT, " +
		  		MYBOOKMARK_CNAME_COL + " TEXT, " +
		  		MYBOOKMARK_CINDEX_COL + " INTEGER, " +
		  		MYBOOKMARK_POSITION_COL + " INTEGER, " +
		  		MYBOOKMARK_INTRO_COL + " TEXT, " +
		  		MYBOOKMARK_CTIME_COL + " TEXT, " +
		  		MYBOOKMARK_FONTSIZE_COL + " INTEGER);";
	
	/**
	 * mInstance is public and static, so code outside getInstance can read or replace it; mContext
	 * is static and holds the Context passed to the most recent constructor call.
	 */
	public static DBHelper mInstance = null; 
    static Context mContext = null;
    SQLiteDatabase mDb = null;
	public DBHelper(Context context) throws SQLiteException {
            super(context, DB_NAME, null, DB_VERSION);
            // getWritableDatabase runs onCreate or onUpgrade when needed, so schema setup happens
            // during construction, and a failure surfaces as SQLiteException from the constructor.
            mDb = getWritableDatabase();
        mContext = context;
    }
	
    /**
     * synchronized keeps two threads from building two helpers at once; after the first call the
     * context argument is ignored and the existing instance is returned.
     */
    public static synchronized DBHelper getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance  = new DBHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_READRECORDS);
            db.execSQL(CREATE_TABLE_MYBOOKMARK);
    }

    /**
     * onUpgrade only reruns onCreate; because the statements use IF NOT EXISTS, existing tables
     * keep their rows and columns, and columns newly added to an existing table's definition are
     * not applied.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
            onCreate(db);
    }
    
    public long insert(String table,ContentValues values) {
            return mDb.insert(table, null, values);
    }
    
    /**
     * groupBy and having are always null; order is passed straight through as the ORDER BY text,
     * and null leaves the row order unspecified.
     */
    public Cursor query(String table, String[] columns,
            String selection, String[] selectionArgs,String order){
    	return mDb.query(table, columns, selection, selectionArgs, null, null, order);
    }
    
    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDb.delete(table, whereClause, whereArgs);
    }
    public long update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDb.update(table, values, whereClause, whereArgs);
    }
	/**
	 * A null whereClause deletes every row of the table; the return value is the number of rows
	 * removed.
	 */
	public long deleteAllData(String tablename) {
		return mDb.delete(tablename, null, null);
	}
}
