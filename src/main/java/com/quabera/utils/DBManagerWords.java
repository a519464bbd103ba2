/*
 * Static access layer over an on-device SQLite phrase database. Each public method builds a SQL
 * string, runs it through one private helper that also records elapsed time, copies the cursor
 * rows into model objects, closes the cursor and returns the result. All calls share one
 * connection, which is opened lazily. Most queries are scoped by the source and target languages
 * from Utils, or by the languageFrom and genre preferences, so results follow the user's settings
 * at the moment of the call. Phrase lookups pair a phrase in the source language with the row of
 * the same phrase_id in the target language and attach optional phonetics for a chosen alphabet.
 */
package com.quabera.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.quabera.model.Category;
import com.quabera.model.Language;
import com.quabera.model.WordsTranslation;

import java.util.ArrayList;

public class DBManagerWords {

	/**
	 * Shared connection, null until the first getDB call; every query in the class goes through
	 * it.
	 */
	private static SQLiteDatabase db = null;
	
	/**
	 * Milliseconds taken by the most recent rawQuery call; each query overwrites it.
	 */
	private static long querytime = 0;
	
	/**
	 * Opens the database once and then reuses it. CREATE_IF_NECESSARY means a missing file yields
	 * an empty database rather than an error, so callers learn of a missing schema only when a
	 * query fails.
	 */
	private static SQLiteDatabase getDB(){
		if(db == null){
			db = SQLiteDatabase.openDatabase(Const.DB_PATH_WORDS, null, SQLiteDatabase.CREATE_IF_NECESSARY|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		Log.d("db ", Const.DB_PATH_WORDS);
		return db;
	}
	
	/**
	 * Returns true only when the language table exists and has at least one row.
	 */
	public static boolean isDbInstalled(){
		boolean ret = false;
		String query = "SELECT * FROM language LIMIT 1";
		String[] args = {};
		try{
			// On an empty database created by getDB, this query throws because the table is
			// absent, and the catch below turns that into false.
			Cursor c = rawQuery(query, args);
			if(c.getCount() > 0){
				c.close();
				ret = true;
			}else{
				c.close();
			}
		}catch(Exception e){
			// a missing or unreadable database counts as not installed
		}
		
		
		return ret;
	}
	

	/**
	 * The single point through which queries run. It wraps the call with timing so
	 * getLastQueryDuration can report on it.
	 */
	private static Cursor rawQuery(String q, String[] args){
		long t1 = System.currentTimeMillis();
		Cursor res = getDB().rawQuery(q, args);
		long t2 = System.currentTimeMillis() ;
		querytime = t2 - t1;
		return res;
	}

	
	/**
	 * Reports whole seconds using integer division, so a query of 1500 ms reads as "1 seconds".
	 */
	public static String getLastQueryDuration(){
		return (querytime /1000)+ " seconds";
	}
	
	/**
	 * Returns the language_code of the given language_id, or "" when no row matches.
	 */
	public static String getLanguageCode(int language_id ){
		String ret = "" ;
		String q = "SELECT language_code from language where language_id="+language_id;
		Cursor c = rawQuery(q, null);
		if(c.getCount() > 0){
			c.moveToFirst();
			if(!c.isAfterLast()){
				ret = c.getString(c.getColumnIndex("language_code"));
				
				
			}
			
		}
		c.close();
		Log.e("getLanguageCode:Languagecod=",""+ret);
		return ret;
	}
	
	/**
	 * Looks up a command's display name in the user's source language. Returns "" when the command
	 * has no row for that language.
	 */
	public static String traslate_command(int comm , Context ctx){
		String ret = "";
		Log.i("COmmand_id = ", ""+comm);
		String q = "SELECT command_name from command where command_id = "+comm+" and language_id="+ Utils.getLanguageFrom(ctx).getLanguageId();
		Log.d("query translate command ", q);
		Cursor c = rawQuery(q, null);
		if(c.getCount() > 0){
			c.moveToFirst();
			if(!c.isAfterLast()){
				ret = c.getString(c.getColumnIndex("command_name"));
				
				
			}
			
		}
		c.close();
		
		
		return ret;
	}

	/**
	 * Lists every category whose rows belong to the current source language, in the order the
	 * table returns them.
	 */
	public static ArrayList<Category> getCategories(Context ctx){
		ArrayList<Category> categories = new ArrayList<Category>();
		String q = "SELECT * FROM category WHERE language_id="+Utils.getLanguageFrom(ctx).getLanguageId() ;
		Log.e("DBManagerWords->getCategories", ""+ Utils.getLanguageFrom(ctx).getLanguageId());
		Cursor c = rawQuery(q, null);
		if(c.getCount() > 0){
			c.moveToFirst();
			int cat_name = c.getColumnIndex("category_name");
			int cat_id = c.getColumnIndex("category_id");
			while(!c.isAfterLast()){
				Category cat = new Category();
				cat.setName(c.getString(cat_name));
				cat.setId(c.getInt(cat_id));
				categories.add(cat);
				c.moveToNext();
			}
		}
		c.close();
		return categories;
	}
	
	/**
	 * Loads the favourite phrases whose ids are stored as a comma-separated preference string.
	 * Each phrase comes with its target-language translation and phonetics for alphabetid.
	 */
	public static  ArrayList<WordsTranslation> getFavorites(Context ctx,int alphabetid ){
		
		String ids = Prefferences.get(ctx, Const.PREFFS_FAVORITES_IDS);
		ids = ids.trim();
		String [] idArray = ids.split(",");
		StringBuffer idBuffer = new StringBuffer("");
		int arrayLength = idArray.length;
		int i = 0;
		// Rebuilds the id list and drops blank entries. For " 3, ,5" the trimmed string splits
		// into "3", " " and "5". The blank middle entry is skipped, and the last one gets no comma
		// because i equals length-1, which gives "3,5".
		for(String id : idArray){
			Log.d("FAV", "ID " + id);
			id = id.trim();
			if(UtilValidate.isNotEmpty(id)){
				idBuffer.append(id);
				if(i < arrayLength - 1){
					idBuffer.append(",");
				}
				
			}
			i++;
		}
		ids = idBuffer.toString();
		ArrayList<WordsTranslation> words = new ArrayList<WordsTranslation>();
		String q = "select p1.phrase_id as id , " +
				"p1.phrase as phrase1 , " +
				"p2.phrase as phrase2 ," +
				"ph.description as phrase3 " +
				"from phrase p1 " +
				" inner join phrase p2 on p1.phrase_id = p2.phrase_id and p2.language_id = "+ Utils.getLanguageTo(ctx).getLanguageId() + " " +
				"left join phonetics ph on p1.phrase_id = ph.phrase_id and ph.language_id = "+Utils.getLanguageTo(ctx).getLanguageId()+" " +
						"and ph.alphabet_id = "+alphabetid+" "+
				"where p1.language_id ="+Utils.getLanguageFrom(ctx).getLanguageId()+" " +
				"  and p1.phrase_id in ( "+ids + " )";
				
        // Column indexes are resolved once, before the loop, and reused for every row.
        Cursor   c = rawQuery(q, null);
        int id = c.getColumnIndex("id");
        int ph1 = c.getColumnIndex("phrase1");
        int ph2 = c.getColumnIndex("phrase2");
        int ph3 = c.getColumnIndex("phrase3");
        if(c.getCount() > 0){
        	c.moveToFirst();
        	while(! c.isAfterLast() ){
        		WordsTranslation wt = new WordsTranslation();
        		wt.setId(c.getInt(id));
        		wt.setWord(c.getString(ph1));
        		wt.setWord_translated(c.getString(ph2));
        		wt.setPhonetics(c.getString(ph3));
        		Log.e("id", ""+c.getInt(id));
        		Log.e("phrase1", ""+c.getString(ph1));
        		Log.e("phrase2", ""+c.getString(ph2));
        		Log.e("phrase3", ""+c.getString(ph3));
        		words.add(wt);
        		c.moveToNext();
        	}
        }
		c.close();
		return words;
	}
	
	/**
	 * Finds source-language phrases that contain word anywhere, paired with their translations.
	 * The text is bound as a parameter with % on both sides, so "at" matches "water".
	 */
	public static ArrayList<WordsTranslation> getWordsSearched(String word, Context ctx,int alphabetid){
		ArrayList<WordsTranslation> words = new ArrayList<WordsTranslation>();
		
		String q = "select p1.phrase_id as id , " +
				"p1.phrase as phrase1 , " +
				"p2.phrase as phrase2 , " +
				"ph.description as phrase3 " +
				"from phrase p1 " +
				" inner join phrase p2 on p1.phrase_id = p2.phrase_id and p2.language_id = " + Utils.getLanguageTo(ctx).getLanguageId() +
				"  inner join phrase_category pc on p1.phrase_id = pc.phrase_id left join phonetics ph on p1.phrase_id = ph.phrase_id and ph.language_id = "+Utils.getLanguageTo(ctx).getLanguageId()+" " +
				"and ph.alphabet_id = "+alphabetid+" "+
				" where p1.language_id =  "+ Utils.getLanguageFrom(ctx).getLanguageId() +" " +
				"and p1.phrase like ?  " +
				" and (       pc.needs_filtering = 0       or pc.phrase_id in (select phrase_id from phrase_language where language_id = "+Utils.getLanguageFrom(ctx).getLanguageId()+" " +
				"\t\t and tie_source = 1)       or pc.phrase_id in (select phrase_id from phrase_language where language_id = "+Utils.getLanguageTo(ctx).getLanguageId()+" " +
				"\t\t and tie_target = 1)   ) order by pc.order_by, p1.phrase";
		Log.d(" search query ", q);
		Cursor c = rawQuery(q, new String[]{"%" + word + "%"});
		if(c.getCount() > 0){
			c.moveToFirst();
			int id = c.getColumnIndex("id");
			int ph1 = c.getColumnIndex("phrase1");
			  int ph2 = c.getColumnIndex("phrase2");
			  int ph3 = c.getColumnIndex("phrase3");
			  while(! c.isAfterLast() ){
			   WordsTranslation wt = new WordsTranslation();
			   wt.setId(c.getInt(id));
			   wt.setWord(c.getString(ph1));
			   wt.setWord_translated(c.getString(ph2));
			   wt.setPhonetics(c.getString(ph3));
			   words.add(wt);
			   c.moveToNext();
			  }
		}
		c.close();
		return words;
	}
	
	/**
	 * Lists the phrases of one category. It starts from phrase_category and left-joins everything
	 * else, so a missing source or target phrase gives a null word instead of dropping the row.
	 */
	public static ArrayList<WordsTranslation> getWordsByCategory(int id, Context ctx,int alphabetid){
		ArrayList<WordsTranslation> words = new ArrayList<WordsTranslation>();
		
		String q = "select pc.phrase_id as id , " +
				"p1.phrase as phrase1 , " +
				"p2.phrase as phrase2 , " +
				"ph.description as phrase3 " +
				"from phrase_category pc left join phrase p1 on pc.phrase_id = p1.phrase_id and p1.language_id = " + Utils.getLanguageFrom(ctx).getLanguageId() +
				" left join phrase p2 on pc.phrase_id = p2.phrase_id and p2.language_id = "+Utils.getLanguageTo(ctx).getLanguageId() +
				" left join phonetics ph on pc.phrase_id = ph.phrase_id and ph.language_id = "+Utils.getLanguageTo(ctx).getLanguageId()+" " +
				"and ph.alphabet_id = "+alphabetid+" " +
				"where pc.category_id = "+id+" and (pc.needs_filtering = 0 " +
				"or pc.phrase_id in (select phrase_id from phrase_language where language_id = "+Utils.getLanguageFrom(ctx).getLanguageId()+
				"  and tie_source = 1) " +
				"or pc.phrase_id in (select phrase_id from phrase_language where language_id = "+Utils.getLanguageTo(ctx).getLanguageId()+
				"  and tie_target = 1)) " +
				"and pc.phrase_id not in (938,960,964) "+
						"order by pc.order_by ";
		Cursor c = rawQuery(q, null);
		Log.d("query ", q);
		if(c.getCount() > 0){
			c.moveToFirst();
			// Column indexes are fetched after moveToFirst, and only when at least one row exists.
			int idColumn = c.getColumnIndex("id");
			int ph1 = c.getColumnIndex("phrase1");
			int ph2 = c.getColumnIndex("phrase2");
			int ph3 = c.getColumnIndex("phrase3");
			while(! c.isAfterLast() ){
				WordsTranslation wt = new WordsTranslation();
				wt.setId(c.getInt(idColumn));
				wt.setWord(c.getString(ph1));
				wt.setWord_translated(c.getString(ph2));
				wt.setPhonetics(c.getString(ph3));
				Log.e("id", ""+c.getInt(idColumn));
				Log.e("phrase1", ""+c.getString(ph1));
				Log.e("phrase2", ""+c.getString(ph2));
				Log.e("phrase3", ""+c.getString(ph3));
				words.add(wt);
				c.moveToNext();
			}
		}
		c.close();
		return words;
	}
	
	/**
	 * Resolves a language code to the Language row that belongs to the stored source language and
	 * fits the user's gender. It returns an empty Language when nothing matches.
	 */
	public static Language getLanguageByCode(String code , Context ctx){
		int genre ;
		// Any genre value other than "male", including an unset one, maps to 2. The query then
		// accepts gender 0 or the chosen value.
		if(Prefferences.get(ctx, "genre").equals("male")){
			genre = 1;
		}else{
			genre = 2;
		}
		String lang = Prefferences.get(ctx, "languageFrom");
		Language lan_from = new Language();
		// The source language is rebuilt from the JSON kept in the languageFrom preference, not
		// taken from Utils.
		lan_from.fromJsonString(lang);
		Language lan = new Language();
		String q = "select * from language  " +
				" where to_language_id = "+lan_from.getLanguageId()+"  and gender in (0, "+genre+" ) and language_code = ?";
		Log.d("query ", q);
		// Only the code is bound as a parameter; the language id and gender are concatenated into
		// the query text.
		Cursor c = rawQuery(q, new String[]{String.valueOf(code)});
		if(c.getCount() > 0){
			c.moveToFirst();
			if(! c.isAfterLast() ){
				lan.setLanguageId(c.getInt(c.getColumnIndex("language_id")));
				lan.setGender(c.getString(c.getColumnIndex("gender")));
				lan.setMasc_id(c.getInt(c.getColumnIndex("masculine_id")));
				lan.setLanguageName(c.getString(c.getColumnIndex("language_name")));
				lan.setLanguageCode(c.getString(c.getColumnIndex("language_code")));
			}
		}
		c.close();
		return lan;
	}
	/**
	* A method that returns the feminine id of the given masculine one.
	*/
public static String getFeminineForMasculineLanguage(String langId){
	String result = "-1";
	// Reads the first matching language_id as a string. If no row names langId as its
	// masculine_id, "-1" stays the result.
	Cursor cursor = rawQuery("select language_id from language where masculine_id=" + langId, null);
	if(cursor.getCount() > 0 ){
		cursor.moveToFirst();
		result = cursor.getString(0);
	}
	cursor.close();
	return result;
}
	
	/**
	 * Lists the target languages available for the stored source language. Gender filtering is the
	 * same as in getLanguageByCode, the source language's own code is excluded, and the list is
	 * sorted by name.
	 */
	public static ArrayList<Language> getAllLanguagesForToLanguage(Context ctx){
			ArrayList<Language> languages = new ArrayList<Language>();
			String lan = Prefferences.get(ctx, "languageFrom");
			Language lan_from = new Language();
			lan_from.fromJsonString(lan);
			
			int genre ;
			if(Prefferences.get(ctx, "genre").equals("male")){
				genre = 1;
			}else{
				genre = 2;
			}
			String q = "select l.language_id as lan_id"
					+ " , l.language_name as lan_name"
					+ " , l.language_code as lan_code"
					+ " , l.gender as gender"
					+ ", l.masculine_id as masc_id "
					+ " from language l "
					+ " where l.to_language_id = "+lan_from.getLanguageId()+" "
							+ " and l.gender in (0, "+genre+" )" +
									" and l.language_code != '"+lan_from.getLanguageCode()+"'" +
									" order by l.language_name";
			Cursor c = rawQuery(q, null); 
			if( c.getCount() > 0){
				c.moveToFirst();
				int lan_id = c.getColumnIndex("lan_id");
				int lan_code = c.getColumnIndex("lan_code");
				int lan_name = c.getColumnIndex("lan_name");
				int gender = c.getColumnIndex("gender");
				int masc_id = c.getColumnIndex("masc_id");
				while( ! c.isAfterLast() ){
					Language l = new Language();
					l.setLanguageId(c.getInt(lan_id));
					l.setLanguageName(c.getString(lan_name));
					l.setLanguageCode(c.getString(lan_code));
					l.setGender(c.getString(gender));
					l.setMasc_id(c.getInt(masc_id));
					// The cursor advances before the add, which is harmless because l is already
					// filled from the current row.
					c.moveToNext();
					languages.add(l);
				}
			}
		
	   c.close();
			return languages;
		}
	
	/**
	 * Keeps categories with id below 18 or above 31, plus ids 28 and 30 from inside that range.
	 * For example, 17 and 32 pass, 28 passes, and 20 is dropped.
	 */
	public static ArrayList<Category> getFilteredCategories(Context ctx){
		ArrayList<Category> categories = new ArrayList<Category>();
		Cursor c = rawQuery("SELECT * FROM category WHERE language_id="+Utils.getLanguageFrom(ctx).getLanguageId()+ " and (category_id <18 or category_id >31 or  category_id = 28 or category_id = 30 )",null);
		if(c.getCount() > 0){
			c.moveToFirst();
			int cat_name = c.getColumnIndex("category_name");
			int cat_id = c.getColumnIndex("category_id");
			while(! c.isAfterLast()){
				Category cat = new Category();
				cat.setName(c.getString(cat_name));
				cat.setId(c.getInt(cat_id));
				categories.add(cat);
				c.moveToNext();
				Log.d("category name.....", ".........." + cat.getName().toString());
			}
			
		}
		c.close();
		return categories;
	}
	
	/**
	 * Returns at most the two categories with ids 1 and 19 for the source language.
	 */
	public static ArrayList<Category> getCategoriesLite(Context ctx){
		ArrayList<Category> categories = new ArrayList<Category>();
		Cursor c = rawQuery("SELECT * FROM category WHERE language_id="+Utils.getLanguageFrom(ctx).getLanguageId()+ " and (category_id = 1 or category_id = 19 )",null);
		if(c.getCount() > 0){
			c.moveToFirst();
			int cat_name = c.getColumnIndex("category_name");
			int cat_id = c.getColumnIndex("category_id");
			while(! c.isAfterLast()){
				Category cat = new Category();
				cat.setName(c.getString(cat_name));
				cat.setId(c.getInt(cat_id));
				categories.add(cat);
				c.moveToNext();
			}
			
		}
		c.close();
		return categories;
	}
	
	/**
	 * Returns only category 1 for the source language.
	 */
	public static ArrayList<Category> getFilteredCategoriesLite(Context ctx){
		ArrayList<Category> categories = new ArrayList<Category>();
		Cursor c = rawQuery("SELECT * FROM category WHERE language_id="+Utils.getLanguageFrom(ctx).getLanguageId()+ " and (category_id = 1 )",null); 
		if(c.getCount() > 0){
			c.moveToFirst();
			int cat_name = c.getColumnIndex("category_name");
			int cat_id = c.getColumnIndex("category_id");
			while(! c.isAfterLast()){
				Category cat = new Category();
				cat.setName(c.getString(cat_name));
				cat.setId(c.getInt(cat_id));
				categories.add(cat);
				c.moveToNext();
			}
			
		}
		c.close();
		return categories;
	}
	
	/**
	 * Lists native languages except language_id 28 and the row whose code is "he". The list has a
	 * fixed priority order, and the branch is chosen by whether the OS release string contains
	 * "2.2".
	 */
	public static ArrayList<Language> getFilteredNativeLanguages(Context ctx){
		ArrayList<Language> languages = new ArrayList<Language>();
		
		StringBuilder lan_code = new StringBuilder();
		Character quote = '"';
		// Builds the code literal "he" with double quotes; it is concatenated directly into the
		// query below.
		lan_code.append(quote).append("he").append(quote);
		Log.d("CONTAINSS ", "CONTAINS  " + Build.VERSION.RELEASE);
		String q;
		if(Build.VERSION.RELEASE.contains("2.2")){
		q = "select l.language_id as lan_id, l.language_name as lan_name , l.language_code as lan_code , " +
				"feminine_id as fem_id " +
				" from native_language l  " +
				" where language_id not in (28)"+
				"and language_code !="+lan_code.toString() +
				"  order by  " +
				"(case when l.itef_tag = 'en' then 0 else 1 end)," +
				"(case when l.itef_tag = 'fr' then 0 else 1 end)," +
				"(case when l.itef_tag = 'de' then 0 else 1 end)," +
				"(case when l.itef_tag = 'es' and language_id =59 then 0 else 1 end)," +
				"(case when l.itef_tag = 'ja' then 0 else 1 end)," +
				"(case when l.itef_tag = 'ko' then 0 else 1 end)," +
				"(case when l.itef_tag = 'zh' and language_id =9 then 0 else 1 end)," +
				"(case when l.itef_tag = 'zh' and language_id =8 then 0 else 1 end)," +
				"l.language_name ";
		}else{
				q = "select l.language_id as lan_id, l.language_name as lan_name , l.language_code as lan_code , " +
						"feminine_id as fem_id " +
						" from native_language l  " +
						" where language_id not in (28)"+
						" and language_code !="+lan_code.toString() +
						"  order by  " +
						"(case when l.itef_tag = 'en' then 0 else 1 end)," +
						"(case when l.itef_tag = 'fr' then 0 else 1 end)," +
						"(case when l.itef_tag = 'de' then 0 else 1 end)," + 
						"(case when l.itef_tag = 'es' and language_id =59 then 0 else 1 end)," +
						"(case when l.itef_tag = 'ja' then 0 else 1 end)," +
						"(case when l.itef_tag = 'ko' then 0 else 1 end)," +
						"(case when l.itef_tag = 'zh' and language_id =9 then 0 else 1 end)," +
						"(case when l.itef_tag = 'zh' and language_id =8 then 0 else 1 end)," +
						"l.language_name ";

				}
			
		Cursor c = rawQuery(q, null);
		if(c.getCount() > 0){
			c.moveToFirst();
			int lan_c = c.getColumnIndex("lan_code");
			int fem_i = c.getColumnIndex("fem_id");
			int lan_id = c.getColumnIndex("lan_id");
			int lan_name = c.getColumnIndex("lan_name");
			while(! c.isAfterLast()){
				Language lan = new Language();
				lan.setLanguageCode(c.getString(lan_c));
				// The feminine id comes from fem_id, aliased from feminine_id; the other fields
				// follow the same aliasing.
				lan.setFeminineId(c.getInt(fem_i));
				lan.setLanguageId(c.getInt(lan_id));
				lan.setLanguageName(c.getString(lan_name));
				languages.add(lan);
				c.moveToNext();
			}
		}
		c.close();
		return languages;
	}
	
	/**
	 * Lists all native languages except id 28. English, French and German come first through the
	 * same CASE-key ordering, and the rest are sorted by language_code.
	 */
	public static ArrayList<Language> getAllNativeLanguages(Context ctx){
		ArrayList<Language> languages = new ArrayList<Language>();
		
		Log.d("CONTAINSS ", "CONTAINS  " + Build.VERSION.RELEASE);
		String q;
		// The 2.2 release check selects between two query strings, and both use the same filter
		// and ordering.
		if(Build.VERSION.RELEASE.contains("2.2")){
		q = "select l.language_id as lan_id, l.language_name as lan_name , l.language_code as lan_code , " +
						"feminine_id as fem_id " +
						" from native_language l  " +
						" where language_id not in (28)"+
						"  order by  " +
						"(case when l.itef_tag = 'en' then 0 else 1 end), " +
						"(case when l.itef_tag = 'fr' then 0 else 1 end)," +
						"(case when l.itef_tag = 'de' then 0 else 1 end)," +
						"  l.language_code ";						
					}else{
			q = "select l.language_id as lan_id, l.language_name as lan_name , l.language_code as lan_code , " +
					"feminine_id as fem_id " +
					" from native_language l  " +
					" where language_id not in (28)" +
					"  order by  " +
					"(case when l.itef_tag = 'en' then 0 else 1 end), " +
					"(case when l.itef_tag = 'fr' then 0 else 1 end)," +
					"(case when l.itef_tag = 'de' then 0 else 1 end)," +
					"  l.language_code ";
			}
		Cursor c = rawQuery(q, null);
		if(c.getCount() > 0){
			c.moveToFirst();
			int lan_c = c.getColumnIndex("lan_code");
			int fem_i = c.getColumnIndex("fem_id");
			int lan_id = c.getColumnIndex("lan_id");
			int lan_name = c.getColumnIndex("lan_name");
			while(! c.isAfterLast()){
				Language lan = new Language();
				lan.setLanguageCode(c.getString(lan_c));
				lan.setFeminineId(c.getInt(fem_i));
				lan.setLanguageId(c.getInt(lan_id));
				lan.setLanguageName(c.getString(lan_name));
				languages.add(lan);
				c.moveToNext();
			}
		}
		c.close();
		return languages;
	}



}
