/*
 * Lists the filtered native languages from DBManagerWords. A tap saves the chosen language's JSON
 * under "languageFrom", which SelectGenre reads next, logs a Flurry event and replaces this screen
 * with SelectGenre. The menu key shows or hides the shared tab bar view.
 */
package com.quabera;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.quabera.model.Language;
import com.quabera.model.Quabera;
import com.quabera.utils.Const;
import com.quabera.utils.DBManagerWords;
import com.quabera.utils.Prefferences;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectLanguageFromList extends MenuHelperActivity
{
LanguagesFromAdapter adapter = null;	
ListView categories_list = null;
ArrayList<Language> nativeLAnguages = new ArrayList<Language>();
private LinearLayout tabHider;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.languages);	
		categories_list = (ListView)findViewById(R.id.categories_list);
		// Rows appear in the order DBManagerWords returns them; all rows use the left-to-right
		// category_row layout.
		nativeLAnguages = DBManagerWords.getFilteredNativeLanguages(this);
		adapter = new LanguagesFromAdapter(this,R.layout.category_row,nativeLAnguages);
		categories_list.setAdapter(adapter);
		categories_list.setCacheColorHint(Color.TRANSPARENT);
		categories_list.setDividerHeight(0);
		categories_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Language lan = (Language)(categories_list.getAdapter().getItem(arg2));
				// A Flurry session is opened only when a row is tapped; onStop ends the session.
				FlurryAgent.onStartSession(SelectLanguageFromList.this, Const.getFlurryId(SelectLanguageFromList.this));
				// The whole Language is stored as JSON so that later screens can rebuild it with
				// fromJsonString.
				Prefferences.put(SelectLanguageFromList.this, "languageFrom", lan.toJsonString());	
				Log.e("native language....", "from preference..."+lan.getLanguageName());
				HashMap<String, String> flurryParams = new HashMap<String,String>();
				flurryParams.put("language_from", lan.getLanguageName());
				FlurryAgent.onEvent("SelectNativeLanguage", flurryParams);
				Intent select_genre = new Intent(SelectLanguageFromList.this, SelectGenre.class);
				startActivity(select_genre);   											
				finish();
			}
		});	
		
	}
	
	
	/**
	 * Toggles the view from Quabera.getID() between VISIBLE and INVISIBLE, then forwards every key
	 * to MenuHelperActivity.
	 */
	public boolean onKeyDown(int keycode,KeyEvent event) {
		if(keycode == KeyEvent.KEYCODE_MENU)
		{
			tabHider = Quabera.getID();
			Log.e("SelectLanguages","Tab"+tabHider.getVisibility());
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
