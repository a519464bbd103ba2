/*
 * Options-menu activity that, like MenuHelperActivity, loads the stored source language and the
 * bundled font in onCreate and opens a Flurry session in onStart that onStop ends.
 * onCreateOptionsMenu adds four items with translated titles and icons, each with its own click
 * listener that starts the matching screen. Categories and Settings also finish this activity;
 * Search and Favorites leave it on the back stack.
 */
package com.quabera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;
import com.quabera.model.Language;
import com.quabera.utils.Const;
import com.quabera.utils.Prefferences;
import com.quabera.utils.Utils;

/**
 * Constructs the general options menu (categories, search, favorites, settings)
 * @category Activity
 */
public class MenuActivity extends Activity {
	
	private static final String FONTS_LOCATION_PATH = "fonts/DejaVuSans.ttf";
	Context ctx = null;
	Language language;
	Typeface face;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		
		// With no stored value, the empty default goes straight to fromJsonString.
		String temp = Prefferences.get(ctx, "languageFrom", "");
		
		language = new Language();
		language.fromJsonString(temp);
		
		face = Typeface.createFromAsset(ctx.getAssets(), FONTS_LOCATION_PATH);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The Flurry session started here is ended in onStop, so each start is paired with an end.
		FlurryAgent.onStartSession(this, Const.getFlurryId(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item;
		
		// All four items share group 0, id 0 and order 0, so they cannot be told apart by id; each
		// carries its own listener instead.
		item = menu.add(0, 0, 0, Utils.translate_command(Const.CMD_CATEGORIES, this));
		item.setIcon(getResources().getDrawable(R.drawable.tab_category_silver));
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			// Returning true marks the click as handled.
			public boolean onMenuItemClick(MenuItem item) {
				Intent i = new Intent(MenuActivity.this, Categories.class);
				startActivity(i);
				// finish removes this screen, so back from Categories does not return to it.
				finish();
				return true;
			}
		});
		
		item = menu.add(0, 0, 0, Utils.translate_command(Const.CMD_SEARCH, this));
		item.setIcon(getResources().getDrawable(R.drawable.tab_search_silver));
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				Intent i = new Intent(MenuActivity.this, Search.class);
				startActivity(i);
				return true;
			}
		});
		
		item = menu.add(0, 0, 0, Utils.translate_command(Const.CMD_FAVORITES, this));
		item.setIcon(getResources().getDrawable(R.drawable.tab_favorites_silver));
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				Intent i = new Intent(MenuActivity.this, Favorites.class);
				startActivity(i);
				return true;
			}
		});
		
		item = menu.add(0, 0, 0, Utils.translate_command(Const.CMD_SETTINGS, this));
		item.setIcon(getResources().getDrawable(R.drawable.tab_hola));
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				Intent i = new Intent(MenuActivity.this, SelectLanguages.class);
				startActivity(i);
				// As with Categories, finishing here means back from the language screen skips
				// this activity.
				finish();
				return true;
			}
		});
		
		return true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
