/*
 * Shows the category list for the lite edition and opens the translation screen for the category
 * the user taps. onCreate reads the "languageFrom" preference to pick the title font and row
 * layout. It loads categories from the words database according to the "popupStatus" preference,
 * attaches a CategoriesAdapter and starts a banner ad. The shared bar returned by Quabera.getID()
 * is hidden on create, and the menu key toggles it. A tap logs a Flurry event and starts
 * TranslationScreen with the chosen Category as the "category" extra.
 */
package com.quabera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.quabera.model.Category;
import com.quabera.model.Language;
import com.quabera.model.Quabera;
import com.quabera.utils.ArabicUtilities;
import com.quabera.utils.Const;
import com.quabera.utils.DBManagerWords;
import com.quabera.utils.Prefferences;
import com.quabera.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class Categories extends Activity {
	ListView categories_list = null;
	CategoriesAdapter adapter = null;
	ArrayList<Category> categories = new ArrayList<Category>();
	TextView title = null;
	/**
	 * Font asset applied to the title when the source language code is Arabic or Hebrew.
	 */
	private final String FONTS_LOCATION_PATH = "fonts/DejaVuSans.ttf";
	/**
	 * One map is reused by every list click: the "category" entry is overwritten each time, just
	 * before it is sent with the Flurry event.
	 */
	HashMap<String, String> flurryParams = new HashMap<String, String>();

	AdView adView;
	// Create a request to load the Ad
	AdRequest adRequest;
	int keycode;
	Button upgradebutton;
	ImageButton upgradeimagebutton;
	String popUpStatus;
	private LinearLayout tabHider;
	private AudioManager audio;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// "languageFrom" is parsed as JSON into a Language below, so an empty value must still
		// yield a language code.
		String from = Prefferences.get(this, "languageFrom", "");
		setContentView(R.layout.categorieslite);

		upgradebutton = (Button) findViewById(R.id.upgradeicon);
		upgradeimagebutton = (ImageButton) findViewById(R.id.upgradeimage);

		upgradebutton.setText(Utils.translate_command(Const.CMD_UPGRADE, this));
		// Opens the store page in a new task; NO_HISTORY keeps that page off the back stack once
		// the user leaves it. The image button below builds the same intent, so both controls lead
		// to one page.
		upgradebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.setData(Uri
						.parse("https://play.google.com/store/apps/details?id=com.pack.quabera_he"));

				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);

			}

		});

		upgradeimagebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(Intent.ACTION_VIEW);

				intent.setData(Uri
						.parse("https://play.google.com/store/apps/details?id=com.pack.quabera_he"));

				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);

			}

		});

		// Create an ad.
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		FrameLayout layout = (FrameLayout) findViewById(R.id.linear);
		layout.addView(adView);

		// Create an ad request and register this device as a test device.
		adRequest = new AdRequest();
		// The device's own id is registered as a test device, so this device is served test ads
		// rather than live ones.
		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = tm.getDeviceId();
		adRequest.addTestDevice(deviceid);

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		categories_list = (ListView) findViewById(R.id.categories_list);
		title = (TextView) findViewById(R.id.title);
		Log.e("Categories", "" + Quabera.getID());
		// The shared bar from Quabera is hidden whenever this screen is created; the menu key
		// toggles it back.
		tabHider = Quabera.getID();
		tabHider.setVisibility(View.INVISIBLE);
		// The language is parsed once here for both the title and the layout choice; the adapter
		// reads the preference again for every row.
		Language l = new Language();
		l.fromJsonString(from);
		// Codes are trimmed and lower-cased, so " He" or "AR" also take this path, where the
		// translated title goes through ArabicUtilities.reshapeSentence before display.
		if (l.getLanguageCode().trim().toLowerCase().equals("ar")
				|| l.getLanguageCode().trim().toLowerCase().equals("he")) {
			Typeface face = Typeface.createFromAsset(this.getAssets(),
					FONTS_LOCATION_PATH);
			title.setTypeface(face);
			title.setText(ArabicUtilities.reshapeSentence(Utils
					.translate_command(Const.CMD_CATEGORIES, this)));
		} else {
			title.setText(Utils.translate_command(Const.CMD_CATEGORIES, this));
		}

		popUpStatus = Prefferences.get(getApplicationContext(), "popupStatus");
		Log.e("status...", "............" + popUpStatus);
		// "1" loads all lite categories and "2" or "3" the filtered set; any other value keeps the
		// empty list from the field, so the screen shows no rows.
		if (popUpStatus.equals("1"))
			categories = DBManagerWords.getCategoriesLite(this);
		else if (popUpStatus.equals("2") || popUpStatus.equals("3")) {
			categories = DBManagerWords.getFilteredCategoriesLite(this);
		}

		// The adapter's getView inflates its rows itself from the preference, so this layout id
		// only reaches the ArrayAdapter base.
		if (l.getLanguageCode().trim().toLowerCase().equals("ar")
				|| l.getLanguageCode().trim().toLowerCase().equals("he")) {
			adapter = new CategoriesAdapter(this, R.layout.category_row_ar,
					categories);
		} else {
			adapter = new CategoriesAdapter(this, R.layout.category_row,
					categories);
		}

		categories_list.setAdapter(adapter);
		// The transparent cache hint and zero divider height let the row backgrounds show without
		// separators or a scroll tint.
		categories_list.setCacheColorHint(android.graphics.Color.TRANSPARENT);
		categories_list.setDividerHeight(0);

		categories_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked position. The whole Category goes into the intent extra,
				// which putExtra accepts only for a Serializable or Parcelable value.
				Category cat = (Category) categories_list.getAdapter().getItem(
						arg2);

				// Send data event with parameters on user action.
				flurryParams.put("category", cat.getName());
				FlurryAgent.onEvent("Select_Category", flurryParams);

				Intent translations_screen = new Intent(Categories.this,
						TranslationScreen.class);
				translations_screen.putExtra("category", cat);
				startActivity(translations_screen);
			}

		});
	}

	@Override
	public void onDestroy() {
		// The ad view is released before super.onDestroy; the null check covers a destroy that
		// comes before onCreate reached the ad setup.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {

		// Only the menu key has its own case. It flips the bar between VISIBLE and INVISIBLE, with
		// a GONE bar becoming VISIBLE, and like every other key it still passes the event to
		// super.
		switch (keycode) {

		case KeyEvent.KEYCODE_MENU:

			// The bar is fetched again rather than taken from the field set in onCreate, so the
			// toggle acts on whatever bar Quabera returns now.
			tabHider = Quabera.getID();
			Log.e("Categories", "Tab" + tabHider.getVisibility());
			if (tabHider.getVisibility() == View.VISIBLE)
				tabHider.setVisibility(View.INVISIBLE);
			else
				tabHider.setVisibility(View.VISIBLE);

			return super.onKeyDown(keycode, event);
		}
		return super.onKeyDown(keycode, event);
	}
}
