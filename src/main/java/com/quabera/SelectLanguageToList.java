/*
 * Lists the target languages from DBManagerWords under a title localized for the native language
 * saved under "languageFrom". A tap saves the chosen language's JSON under "languageTo", logs a
 * Flurry event and replaces this screen with SelectLanguages. The menu key shows or hides the
 * shared tab bar view.
 */
package com.quabera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quabera.model.Language;
import com.quabera.model.Quabera;
import com.quabera.utils.ArabicUtilities;
import com.quabera.utils.Const;
import com.quabera.utils.DBManagerWords;
import com.quabera.utils.Prefferences;
import com.quabera.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectLanguageToList extends Activity{
	LanguagesToAdapter adapter = null;	
	ListView categories_list = null;
	ArrayList<Language> languagesTo = new ArrayList<Language>();
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.languages_to);
		
		categories_list = (ListView)findViewById(R.id.categories_list);
		// The title field is declared further down the class; it is assigned here before its first
		// use.
		title = (TextView)findViewById(R.id.title);
		
		String from = Prefferences.get(this, "languageFrom", "");  
		Language language = new Language();
		// This local Language is used only to choose the title's font and text.
		language.fromJsonString(from);
		
		// Trimmed, lower-cased "ar" or "he" selects the bundled font and reshaped text. For
		// example, " HE" matches, while the rows still use category_row.
		if(language.getLanguageCode().trim().toLowerCase().equals("ar") || language.getLanguageCode().trim().toLowerCase().equals("he")){
        	//set typeface here
        	Typeface arabic = Typeface.createFromAsset(getAssets(), FONTS_LOCATION_PATH);
        	title.setTypeface(arabic);
        	title.setText(ArabicUtilities.reshapeSentence((Utils.translate_command(Const.CMD_TRANSLATE_TO, this))));
        }else{
        	title.setText(Utils.translate_command(Const.CMD_TRANSLATE_TO, this));
        }
		
		// Returns the target languages from DBManagerWords, and the adapter shows them in that
		// order.
		languagesTo = DBManagerWords.getAllLanguagesForToLanguage(this);
		adapter = new LanguagesToAdapter(this,R.layout.category_row,languagesTo);
		categories_list.setAdapter(adapter);
		categories_list.setCacheColorHint(Color.TRANSPARENT);
		categories_list.setDividerHeight(0);
		categories_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {				
				Language lan = (Language)(categories_list.getAdapter().getItem(arg2));
				// A Flurry session is opened only when a row is tapped; onStop closes it.
				FlurryAgent.onStartSession(SelectLanguageToList.this, Const.getFlurryId(SelectLanguageToList.this));
				Prefferences.put(SelectLanguageToList.this, "languageTo", lan.toJsonString());
				HashMap<String, String> flurryParams = new HashMap<String,String>();
				flurryParams.put("language_to", lan.getLanguageName());
				FlurryAgent.onEvent("SelectLanguageTo", flurryParams);
				Intent select_lan = new Intent(SelectLanguageToList.this, SelectLanguages.class);
				startActivity(select_lan);   											
				// finish() takes this screen off the back stack, so Back does not return to the
				// target list.
				finish();
			}
		});	
	}
	
	TextView title = null;
	private LinearLayout tabHider;
	/**
	 * Asset path of the font used for Arabic and Hebrew titles.
	 */
	private static final String FONTS_LOCATION_PATH = "fonts/DejaVuSans.ttf";
	
	//Method to call when the menu key is pressed.
	public boolean onKeyDown(int keycode,KeyEvent event) {
		if(keycode == KeyEvent.KEYCODE_MENU)
		{
			// If Quabera.getID() returns null, the menu key crashes here.
			tabHider = Quabera.getID();
			Log.e("SelectLanguageFromList","Tab"+tabHider.getVisibility());
			if(tabHider.getVisibility()==View.VISIBLE)
			{
				tabHider.setVisibility(View.INVISIBLE);
			}
			else
			{
				tabHider.setVisibility(View.VISIBLE);
			}
		}
		return super.onKeyDown(keycode, event);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
