/*
 * Static access to the audio SQLite database at Const.DB_PATH_AUDIO, opened once on first use and
 * then cached. Every query goes through rawQuery, which records how long that query took.
 * isDbInstalled checks that the audio table has rows. savePhrase looks up the recording for a
 * phrase in the target language, preferring the voice matching the saved "genre" preference. It
 * writes that blob to the shared temporary audio file.
 */
package com.quabera.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quabera.model.Language;

import java.io.File;
import java.io.FileOutputStream;

public class DBManagerAudio {
	private static SQLiteDatabase db = null;
	private static long querytime = 0;

	private static SQLiteDatabase getDB() {

		// Opened lazily; CREATE_IF_NECESSARY means a missing file yields an empty database, which
		// isDbInstalled then reports as not installed.
		if (db==null) {
			String path = Const.DB_PATH_AUDIO;
			db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
		}
		
		return db;
	}

	public static boolean isDbInstalled() {
		boolean res = false;
		String[] args = {};
		try {
			// Any row means installed; a missing audio table throws, and the catch returns false.
			Cursor c = rawQuery("SELECT * FROM audio LIMIT 3", args);
			if (c.getCount() > 0) {
				res = true;
				c.close();
			} else {
				c.close();
			}

		} catch (Exception e) {
			Log.d("IS INSTALLED FAILES ", "install failed ");
		}

		return res;
	}

	private static Cursor rawQuery(String q, String[] args) {
		long t3 = System.currentTimeMillis();
		Cursor res = getDB().rawQuery(q, args);
		// Only the most recent query's duration is kept, in milliseconds.
		querytime = System.currentTimeMillis() - t3;
		return res;
	}

	public static String getLastQueryDuration() {
		// Integer division truncates: 1500 ms reads "1 seconds", and anything under 1000 ms reads
		// "0 seconds".
		return (querytime / 1000) + " seconds";
	}

	public static void savePhrase(int phrase_id, Context ctx) throws Exception {

		Log.d("saving", "saving");
		Language lang = Utils.getLanguageTo(ctx);
		String q = "";

		// For "male", rows for masc_id and languageId both match, and the CASE sorts masc_id rows
		// first. With masc_id 12 and languageId 5, a row for 12 wins, and a row for 5 is used only
		// if none exists for 12.
		if (Prefferences.get(ctx, "genre").equals("male")) {
			q = "select language_id, audio_file from audio where phrase_id=" + phrase_id + " and (language_id=" + lang.getMasc_id()
					+ " or language_id=" + lang.getLanguageId() + ") order by ( case when language_id=" + lang.getMasc_id()
					+ " then 0 else 1 end)";
		} else {
			// Otherwise the feminine id is looked up through DBManagerWords and preferred the same
			// way, falling back to languageId.
			q += "select language_id, audio_file from audio where phrase_id=" + phrase_id + " and (language_id="
					+ DBManagerWords.getFeminineForMasculineLanguage("" + lang.getLanguageId()) + " or language_id="
					+ lang.getLanguageId() + ") order by ( case when language_id="
					+ DBManagerWords.getFeminineForMasculineLanguage("" + lang.getLanguageId()) + " then 0 else 1 end)";
		}

		Log.d("query ", q);

		Cursor c = rawQuery(q, null);
		File f = new File(Const.TEMPORARY_AUDIO);

		// A leftover file is deleted, and a missing one is created empty. When no row matches, the
		// clip file is therefore absent or empty, never the previous clip.
		if (!f.exists()) {
			f.createNewFile();
		} else {
			f.delete();
		}

		if (c.getCount() > 0) {
			Log.d("more than one ", "more than one");
			c.moveToFirst();
			byte[] bytes = c.getBlob(c.getColumnIndex("audio_file"));

			// The stream is closed automatically; on a write failure the cursor is closed and the
			// exception is rethrown to the caller.
			try (FileOutputStream fos = new FileOutputStream(f)) {
				fos.write(bytes);
				fos.flush();
				Log.d("finish", "finish");
			} catch (Exception e) {
				e.printStackTrace();
				c.close();
				throw e;
			}
		} else {
			Log.d("none ", "audio not found in the DB");
		}

		c.close();

	}

}
