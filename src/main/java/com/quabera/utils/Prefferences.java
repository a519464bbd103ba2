/*
 * Keeps app settings in two stores. Strings and floats go to the private SharedPreferences file
 * named by PREF_NAME, while other serializable objects are turned into bytes with Java
 * serialization and kept as blobs in the kv_prefs table of an SQLite database. That database is
 * opened lazily and cached in the static db field, which DatabaseHelper.open fills and getDB hands
 * to both the write and read helpers. A String passed to put selects the SharedPreferences
 * overload at compile time, so only other types reach the database.
 */
package com.quabera.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.Set;

 public class Prefferences {
	public static final String PREF_NAME = "lingo";
	private static final String DB_NAME = "lingo.zrg";
	private static SQLiteDatabase db = null;
	/**
	 * Opens the database only while db is null; later calls reuse the cached handle, so the table
	 * check runs once per process.
	 */
	private static SQLiteDatabase getDB(Context context){
		if(db == null){
		        DatabaseHelper dbHelper = new DatabaseHelper(context);
		        // open() stores the writable database in Prefferences.db
		        dbHelper.open();
		        try{
		        	// The helper's onCreate is empty, so the table is made here; when it already
		        	// exists the exception is ignored.
		        	db.execSQL("CREATE TABLE kv_prefs(key TEXT UNIQUE, value BLOB)");
		        }catch(Exception e){
		        }
		    }
		    return db;
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper{
	    private static final int DATABASE_VERSION = 1;

	    DatabaseHelper(Context context){
	        super(context, DB_NAME, null, DATABASE_VERSION);
	    }

	    @Override
	    public void onCreate(SQLiteDatabase db) {
	    }

	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    }
	    /**
	     * Does nothing, so closing the helper leaves the shared handle in db open.
	     */
	    @Override
	    public void close() {
	    	
	    }
	    /**
	     * Sets the outer static db rather than handing the database back, which is why getDB reads
	     * db after calling this.
	     */
	    public DatabaseHelper open() throws SQLException{
	    	SQLiteDatabase db = getWritableDatabase();
	    	Prefferences.db = db;
	        return this;
	    }
	}
	
	 /**
	  * Writes in two steps to act as an upsert: for a new key the insert adds the row and the
	  * update rewrites the same value; for an existing key the insert breaks the UNIQUE rule, its
	  * exception is swallowed, and the update replaces the value.
	  */
	 private static void saveKVtoDB(Context ctx, String name, byte[] val){
		try(SQLiteStatement stmt = getDB(ctx).compileStatement("INSERT INTO kv_prefs(key, value) VALUES(?, ?)")){
			stmt.bindString(1, name);
			stmt.bindBlob(2, val);
			stmt.execute();
		}catch(Exception e){
			
		}

		try(SQLiteStatement stmt = getDB(ctx).compileStatement("UPDATE kv_prefs SET value=? WHERE key=?")){
			// Indexes follow placeholder order in the SQL, so value binds to 1 and key to 2.
			stmt.bindString(2, name);
			stmt.bindBlob(1, val);
			stmt.execute();
		}catch(Exception e){
			
		}
	 }
	 
	 /**
	  * Returns null when no row matches or the query fails.
	  */
	 private static byte[] getKVfromDB(Context ctx, String name){
		 byte[] res = null;
		 try{
			String sql = "SELECT value FROM kv_prefs WHERE key=?";
			Cursor c = getDB(ctx).rawQuery(sql, new String[]{name});
			if(c.getCount() > 0){
				c.moveToFirst();
				res = c.getBlob(0);
			}
			c.close();
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		 return res;
	 }
	
	// Save preferences
	public static void put(Context ctx, String key, String value){

		// We need an Editor object to make preference changes.
		// All objects are from android.context.Context
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	// Get Preferences
	public static String get(Context ctx, String key){
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// A missing key yields the empty string.
		String defaultValue = "";
		return settings.getString(key, defaultValue);
	}
	
	// Get Preferences
	public static String get(Context ctx, String key, String defaultValue){
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}
	
	public static boolean listPrefs(Context ctx){
		boolean res = false;
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		Map<String, ?> entryset = settings.getAll();
        Set<String> keys = entryset.keySet();
        for(String s : keys){
        }
        return res;
	}
	
	
	/**
	 * The value must be serializable; otherwise writeObject throws, the error is printed and
	 * nothing is stored.
	 */
	public static void put(Context ctx, String key, Object value){
			ByteArrayOutputStream stream;
			try {
				stream = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(stream);
				out.writeObject(value);
				out.flush();
				out.close();
				stream.flush();
				byte[] data = stream.toByteArray();
				saveKVtoDB(ctx, key, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	}
	
	/**
	 * A missing key makes getKVfromDB return null, so the stream constructor throws; any failure
	 * is printed and rethrown to the caller.
	 */
	public static Object getObject(Context ctx, String key)throws Exception{
		Object res = null;
		try{
			ObjectInputStream in = new ObjectInputStream(
					new ByteArrayInputStream(getKVfromDB(ctx, key)));
			res = in.readObject();
			in.close();
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return res;
	}
	public static void putSoundPlaybackSpeed(Context ctx, String key, Float value) {
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	public static float getSoundPlaybackSpeed(Context ctx, String key) {
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Falls back to 1.0 when no speed has been saved under key.
		float defValue = 1.0f;
		return settings.getFloat(key, defValue);
	}
	
	public static void putShareWord(Context ctx, String key, String value) {
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static String getShareWord(Context ctx, String key) {
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Falls back to "Hello" when nothing has been saved under key.
		String defValue = "Hello";
		return settings.getString(key, defValue);
	}
}
