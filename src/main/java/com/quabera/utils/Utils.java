/*
 * Reads the chosen source and target languages back from preferences, checks network connectivity
 * and passes command translation on to DBManagerWords.
 */
package com.quabera.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.quabera.model.Language;

public class Utils {

	public static String translate_command(int comm, Context ctx){
  	Log.e("error message........", "display....." +comm);
  	String translation=DBManagerWords.traslate_command(comm, ctx);
	Log.e("error message........", "display....." +translation);
    
  	return translation;
  }
	
	
	/**
	 * Returns null when "languageFrom" is unset or only whitespace; otherwise builds a Language
	 * from the stored JSON text.
	 */
	public static Language getLanguageFrom(Context ctx){
		String from = Prefferences.get(ctx, "languageFrom", "");
		Language language_from;

		if (from.trim().equals("")) {
			language_from = null;
		} else {
			language_from = new Language();
			language_from.fromJsonString(from);
		}

		return language_from;
	}

	/**
	 * Same rule as getLanguageFrom, applied to the "languageTo" key.
	 */
	public static Language getLanguageTo(Context ctx) {

		String to = Prefferences.get(ctx, "languageTo", "");
		Language language_to;
		if (to.trim().equals("")) {
			language_to = null;
		} else {
			language_to = new Language();
			language_to.fromJsonString(to);

		}

		return language_to;
	}

	public static boolean hasInternet(Context con) {
		ConnectivityManager conMgr = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is null when none is up, which yields false.
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}
		return false;

	}
}
