/*
 * Hosts the app's main tabbed screen, or sends the user to a setup screen first. On creation it
 * reads the saved "languageFrom" and "languageTo" preferences; if either is blank it opens
 * SelectLanguageFromList and finishes. If both are set but the "popupStatus" preference is not, it
 * opens SelectGenre and finishes. Otherwise it builds four tabs (Categories, Search, Favorites,
 * Settings), each with an inflated indicator and a translated title. It opens on Settings or
 * Categories depending on the shared Quabera tab flag. The tab bar container is shown or hidden by
 * tab changes and by the Menu key, and each start/stop pair brackets a Flurry analytics session.
 */
package com.quabera;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quabera.model.Quabera;
import com.quabera.utils.Const;
import com.quabera.utils.Prefferences;
import com.quabera.utils.Utils;

public class TabHostActivity extends TabActivity {
	private TabHost mTabHost;
	private TabHost.TabSpec spec1, spec2, spec3, spec4;
	/**
	 * Tab bar container; its visibility is what the tab listener and onKeyDown toggle.
	 */
	private LinearLayout tabContainer;
	private Bundle state;
	/**
	 * Saved source and target language preferences; onCreate uses them only to check that both
	 * were chosen.
	 */
	String from, to;
	private AudioManager audio;
	private TextView tabtitle;
	private ImageView tabicon;
	private View view;
	private String TAG = "TabHostActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		setContentView(R.layout.tabhost);
		tabContainer = (LinearLayout) findViewById(R.id.tabContainer);
		// Publishes the container in the static Quabera.Id so code outside this activity can reach
		// the same tab bar.
		Quabera.setID(tabContainer);

		mTabHost = getTabHost();
		tabContainer = (LinearLayout) findViewById(R.id.tabContainer);
		state = new Bundle();
		from = Prefferences.get(this, "languageFrom", "");
		to = Prefferences.get(this, "languageTo", "");

		// Trimming means a whitespace-only value counts as unset, e.g. " " becomes "" and forces
		// language selection.
		if (from.trim().equals("") || to.trim().equals("")) {
			Intent languageFrom = new Intent(this,
					SelectLanguageFromList.class);
			startActivity(languageFrom);
			// Finishing removes this activity, so Back from the language screen does not return to
			// an empty tab host.
			finish();

		} else {
			// Any non-null, non-empty value counts as done.
			if ((Prefferences.get(getApplicationContext(), "popupStatus") != null)
					&& (!Prefferences.get(getApplicationContext(), "popupStatus").equals(""))) {

				spec1 = mTabHost.newTabSpec("Categories"); // Creating Intent
															// Category explore
				view = LayoutInflater.from(this).inflate(R.layout.tabs_bg,
						getTabWidget(), false);

				// Each tab gets its own freshly inflated indicator view; inflating with
				// attach=false leaves attaching to setIndicator.
				view.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.tabwidget_selector));
				tabicon = (ImageView) view.findViewById(R.id.tabicon);
				tabicon.setImageResource(R.drawable.tab_categoryimage_selector);
				tabtitle = (TextView) view.findViewById(R.id.tabtitle);
				// The title text comes from Utils.translate_command, keyed by a Const command id
				// and resolved against this activity.
				tabtitle.setText(Utils.translate_command(Const.CMD_CATEGORIES,
						TabHostActivity.this));
				spec1.setIndicator(view);

				Intent Category_Intent = new Intent(this, Categories.class);// This
																			// will
																			// launch
																			// an
																			// explore
																			// category
																			// when
																			// pressed
				spec1.setContent(Category_Intent);
				spec2 = mTabHost.newTabSpec("Search"); // Creating Intent for
														// Search box
				view = LayoutInflater.from(this).inflate(R.layout.tabs_bg,
						getTabWidget(), false);

				view.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.tabwidget_selector));
				tabicon = (ImageView) view.findViewById(R.id.tabicon);
				tabicon.setImageResource(R.drawable.tab_search_selector);
				tabtitle = (TextView) view.findViewById(R.id.tabtitle);
				tabtitle.setText(Utils.translate_command(Const.CMD_SEARCH,
						TabHostActivity.this));
				spec2.setIndicator(view);

				Intent search_Intent = new Intent(this, Search.class);// This
																		// will
																		// launch
																		// a
																		// Searchbox
																		// when
																		// pressed
				spec2.setContent(search_Intent);
				spec3 = mTabHost.newTabSpec("Favorites");// Creating intent for
															// favorites
				view = LayoutInflater.from(this).inflate(R.layout.tabs_bg,
						getTabWidget(), false);

				view.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.tabwidget_selector));
				tabicon = (ImageView) view.findViewById(R.id.tabicon);
				tabicon.setImageResource(R.drawable.tab_favorites_image_selector);
				tabtitle = (TextView) view.findViewById(R.id.tabtitle);
				tabtitle.setText(Utils.translate_command(Const.CMD_FAVORITES,
						TabHostActivity.this));
				spec3.setIndicator(view);

				Intent favorites_Intent = new Intent(this, Favorites.class);// This
																			// will
																			// launch
																			// a
																			// favorites
																			// line
																			// when
																			// pressed
				spec3.setContent(favorites_Intent);
				spec4 = mTabHost.newTabSpec("Settings");// Creating intent for
														// settings

				view = LayoutInflater.from(this).inflate(R.layout.tabs_bg,
						getTabWidget(), false);
				view.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.tabwidget_selector));
				tabicon = (ImageView) view.findViewById(R.id.tabicon);
				tabicon.setImageResource(R.drawable.tab_settings_image_selector);
				tabtitle = (TextView) view.findViewById(R.id.tabtitle);
				tabtitle.setText(Utils.translate_command(Const.CMD_SETTINGS,
						TabHostActivity.this));
				spec4.setIndicator(view);

				Intent settings_Intent = new Intent(this, SelectLanguages.class);// This
																					// will
																					// launch
																					// a
																					// settings
																					// line
																					// when
																					// pressed
				spec4.setContent(settings_Intent);
				// The order of these four calls fixes the indexes 0 to 3 that setCurrentTab and
				// the listener's switch rely on.
				mTabHost.addTab(spec1); // Adding explore category tab
				mTabHost.addTab(spec2); // Adding search box
				mTabHost.addTab(spec3);// Adding favorites
				mTabHost.addTab(spec4);// Adding settings
				// The tab is chosen before the listener is registered, so this initial choice does
				// not trigger onTabChanged; that is why the Settings branch sets the bar visible
				// itself.
				if (Quabera.getTabStatus()) {
					mTabHost.setCurrentTab(3);
					tabContainer.setVisibility(View.VISIBLE);
				} else {
					mTabHost.setCurrentTab(0);
				}

				mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
					@Override
					public void onTabChanged(String tabId) {

						// The switch works on the tab index, not the tabId string, so it depends
						// on the addTab order above.
						int currentFocus = mTabHost.getCurrentTab();

						switch (currentFocus) {
						case 0:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							// Tabs 0 to 2 all lock portrait and hide the tab bar.
							tabContainer.setVisibility(View.INVISIBLE);
							Log.i("TabHostActivity Inside onClick tab 0", "Category");
							break;
						case 1:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							tabContainer.setVisibility(View.INVISIBLE);
							Log.i("TabHostActivity Inside onClick tab 1", "Search");
							break;
						case 2:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							tabContainer.setVisibility(View.INVISIBLE);
							Log.i("TabHostActivity Inside onClick tab 2", "Favorites");

							break;
						case 3:
							// The settings tab keeps the tab bar shown
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							tabContainer.setVisibility(View.VISIBLE);
							Log.i("TabHostActivity Inside onClick tab 3", "Settings");
							break;
						default:
							break;
						}

					}
				});

			} else {
				// Reached when languages are set but "popupStatus" is missing or empty; the tabs
				// are never built in this case.
				Intent selectGenre = new Intent(this, SelectGenre.class);
				startActivity(selectGenre);
				finish();
			}

		}

	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent evt) {
		// The Menu key toggles the tab bar: a VISIBLE bar becomes INVISIBLE, and any other state,
		// GONE included, becomes VISIBLE.
		if (keycode == KeyEvent.KEYCODE_MENU) {
			Log.e("Categories", "Tab" + tabContainer.getVisibility());

			if (tabContainer.getVisibility() == View.VISIBLE) {
				tabContainer.setVisibility(View.INVISIBLE);
			} else {
				tabContainer.setVisibility(View.VISIBLE);
			}
		}
		// The event still goes to the superclass, so default Menu handling runs after the toggle.
		return super.onKeyDown(keycode, evt);
	}

	/**
	 * Starts the analytics session that onStop ends, so start and end stay paired each time the
	 * activity comes back.
	 */
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Const.getFlurryId(this));
	}
	
	/**
	 * Ends the analytics session started in onStart.
	 */
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
