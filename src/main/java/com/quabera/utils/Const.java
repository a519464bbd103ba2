/*
 * App-wide constants, all public static and mutable. They cover the storage folder name and remote
 * base path, expected download sizes, and database file names and paths. They also include the
 * command ids passed to Utils.translate_command for translated UI labels, a preference key, a
 * temporary audio path and analytics keys.
 */
package com.quabera.utils;

import android.content.Context;
import android.os.Environment;

import com.quabera.R;

public class Const {

    public static String LINGO_FOLDER_NAME = "quabera_he";

    /**
     * Remote base path is built by appending the folder name to the base.
     */
    public static String REMOTE_DB = "http://files.example/phrasebookAndroid/" + LINGO_FOLDER_NAME;
    public static double REMOTE_AUDIO_SIZE = 4000000;
    public static double REMOTE_WORDS_SIZE = 8000000;
    public static double REMOTE_TOTAL_SIZE = 14000000;
    public static String DB_AUDIO_NAME = "/audio.sql";
    public static String DB_WORDS_NAME = "/quabera.sql";
    public static String AUDIO_DB_NAME = "audio.jet";
    public static String WORD_DB_NAME = "quabera.jet";

    /**
     * Evaluated once at class load: the external storage directory, then "/", the folder name and
     * "/quabera.sql". Changing LINGO_FOLDER_NAME later does not update these paths.
     */
    public static String DB_PATH_WORDS = Environment.getExternalStorageDirectory().toString() + "/" + LINGO_FOLDER_NAME + DB_WORDS_NAME;
    public static String DB_PATH_AUDIO = Environment.getExternalStorageDirectory().toString() + "/" + LINGO_FOLDER_NAME + DB_AUDIO_NAME;

    /**
     * Command ids identify label texts for Utils.translate_command, e.g. TabHostActivity passes
     * CMD_CATEGORIES to get the Categories tab title; the ids are not contiguous.
     */
    public static int CMD_PRESS_KEY = 2;
    public static int CMD_NATIVE_LANGUAGE = 3;
    public static int CMD_TRANSLATE_TO = 4;
    public static int CMD_FAVORITES = 6;
    public static int CMD_OPTIONS = 7;
    public static int CMD_BACK = 20;
    public static int CMD_ABOUT = 28;
    public static int CMD_HOME = 40;
    public static int CMD_SEARCH = 47;
    public static int CMD_CATEGORIES = 66;
    public static int CMD_SELECT_GENDER = 70;
    public static int CMD_SETTINGS = 117;

    public static int CMD_MALE = 119;
    public static int CMD_FEMALE = 120;
    public static int CMD_DOYOU_WANT = 121;
    public static int CMD_HIDE = 122;
    public static int CMD_ALWAYSHIDE = 123;
    public static int CMD_NEED_REINSTALL = 124;
    public static int CMD_YOUCAN_ACCESS = 125;
    public static int CMD_HIDE_18CONTENT = 126;
    public static int CMD_UNHIDE_18CONTENT = 127;
    public static int CMD_TRAVEL_APPS = 128;
    public static int CMD_UPGRADE = 129;
    public static int CMD_FEEDBACK = 130;
    public static int CMD_MORE_FROM = 131;
    public static int CMD_YES = 132;
    public static int CMD_OK = 134;

    public static int CMD_CANCEL = 133;
    public static int CMD_WORNGPIN = 135;
    public static int GENDER = 0;

    /**
     * Preference key under which favorite phrase ids are kept.
     */
    public static String PREFFS_FAVORITES_IDS = "favorite_phrases";

    /**
     * Single fixed file reused by DBManagerAudio.savePhrase for every extracted clip, so each save
     * overwrites the previous one.
     */
    public static String TEMPORARY_AUDIO = Environment.getExternalStorageDirectory().toString() + "/temporary_lingo.mp3";

    /**
     * Reads the Flurry key from the string resource R.string.flurry; TabHostActivity uses this,
     * not the FLURRY_ID field.
     */
    public static String getFlurryId(Context context) {
        String flurry = context.getString(R.string.flurry);
        return flurry;
    }

    public static String UA = "YOUR_ANALYTICS_ID";

    public static String FLURRY_ID = "YOUR_FLURRY_API_KEY";

}
