/*
 * Robolectric tests of the phrase screens reached from the tab host: the category list, the
 * translation screen of category 1, the favorites tab and search. Each test onboards a user, then
 * picks a tab or follows a tapped category. It then acts on phrase rows, which are children of the
 * R.id.content LinearLayout rather than list items. Favorites are checked both through
 * DBManagerWords and through the favorite_phrases preference. Search results arrive
 * asynchronously, so search checks wait for the row count to settle.
 */
package com.quabera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.quabera.host.AppHost;
import com.quabera.model.Category;
import com.quabera.model.WordsTranslation;
import com.quabera.utils.Const;
import com.quabera.utils.DBManagerWords;
import com.quabera.utils.Prefferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhraseScreensTest {

	/** The category rows as the screen lays them out. */
	static List<String> categoryNames(Activity categories) {
		// Reads laid-out children, so only rows on screen count; each must have a height and an
		// icon, which catches rows that were inflated but never laid out.
		ListView list = (ListView) categories.findViewById(R.id.categories_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			assertTrue("row height", row.getHeight() > 0);
			assertNotNull("icon", ((ImageView) row.findViewById(R.id.icon)).getDrawable());
			names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	/** A male English speaker who answered Yes, on the phrases of category 1. */
	static Activity basics() throws Exception {
		// Category row 0 is the first category; follow returns the translation screen it starts.
		Activity categories = AppHost.tab(AppHost.onboard(0, AppHost.SHOW_ALL, 0), 0);
		AppHost.tapRow((ListView) categories.findViewById(R.id.categories_list), 0);
		return AppHost.follow(categories);
	}

	static View row(Activity screen, int index) {
		return ((LinearLayout) screen.findViewById(R.id.content)).getChildAt(index);
	}

	/** Taps play on the row; the player that only reads the recording's length is released. */
	static void playReleasesTheDurationPlayer(Activity screen, View row) throws Exception {
		// The temporary audio file gets a 1500 ms length before the tap. The field mp is looked up
		// by name, so this helper only fits screens whose class declares mp, and that player must
		// be in END after play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, Uri.parse(Const.TEMPORARY_AUDIO)),
				new ShadowMediaPlayer.MediaInfo(1500, 0));
		row.findViewById(R.id.play).performClick();
		Field player = screen.getClass().getDeclaredField("mp");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) player.get(screen)).getState());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void categoriesShowsBothCategoriesToAUserWhoSeesAllAndOpensPhrases() throws Exception {
		// With SHOW_ALL, both categories are listed, an ad view fills the linear frame, and
		// Upgrade starts a view intent whose URI ends with the listed package id.
		Activity categories = AppHost.tab(AppHost.onboard(0, AppHost.SHOW_ALL, 0), 0);

		assertEquals("Categories", ((TextView) categories.findViewById(R.id.title)).getText().toString());
		assertEquals(List.of("Basics", "Romance"), categoryNames(categories));
		assertTrue(((FrameLayout) categories.findViewById(R.id.linear)).getChildAt(0) instanceof AdView);
		Button upgrade = (Button) categories.findViewById(R.id.upgradeicon);
		assertEquals("Upgrade", upgrade.getText().toString());
		upgrade.performClick();
		Intent store = shadowOf(categories).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("id=com.pack.quabera_he"));

		// Row 1 opens the translation screen with category id 19 in its Serializable extra.
		AppHost.tapRow((ListView) categories.findViewById(R.id.categories_list), 1);
		Activity phrases = AppHost.follow(categories);
		assertTrue(phrases instanceof TranslationScreen);
		assertEquals(19, ((Category) phrases.getIntent().getSerializableExtra("category")).getId());
	}

	@Test
	public void categoriesHidesTheAdultCategoryFromAUserWhoHidIt() throws Exception {
		// A user who hid content with PIN 1234 sees only Basics.
		Activity categories = AppHost.tab(AppHost.onboard(0, AppHost.hideWithPin("1234"), 0), 0);

		assertEquals(List.of("Basics"), categoryNames(categories));
	}

	@Test
	public void translationScreenShowsPhrasesAndItsRowControlsWork() throws Exception {
		Activity screen = basics();
		assertEquals("Basics", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertNotNull(((ImageView) screen.findViewById(R.id.categoryImage)).getDrawable());
		// Basics holds three phrase rows; the first shows Hello with phonetics shalom and a
		// non-empty translation.
		assertEquals(3, ((LinearLayout) screen.findViewById(R.id.content)).getChildCount());
		View hello = row(screen, 0);
		assertEquals("Hello", text(hello, R.id.textOriginal));
		assertEquals("shalom", text(hello, R.id.phonetictext));
		assertTrue(text(hello, R.id.toText).length() > 0);

		// Tapping a row's simple part expands it; expanding row 1 then collapses row 0.
		hello.findViewById(R.id.simple).performClick();
		assertEquals(View.VISIBLE, hello.findViewById(R.id.complex).getVisibility());
		row(screen, 1).findViewById(R.id.simple).performClick();
		assertEquals(View.GONE, hello.findViewById(R.id.complex).getVisibility());
		assertEquals(View.VISIBLE, row(screen, 1).findViewById(R.id.complex).getVisibility());

		// Enlarge swaps the list for a full-screen picture; tapping the picture brings the list
		// back.
		hello.findViewById(R.id.enlarge).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.fullscreen_pic_vertical).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.list).getVisibility());
		screen.findViewById(R.id.fullscreen_pic_vertical).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.list).getVisibility());

		// Share starts SharingPageActivity with the translated text as the share extra.
		hello.findViewById(R.id.share).performClick();
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(SharingPageActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(text(hello, R.id.toText), share.getStringExtra("share"));
	}

	@Test
	public void starsKeepFavoritesWhichTheFavoritesTabListsAndUnstarHides() throws Exception {
		Activity screen = basics();
		// Row 0 is starred, row 2 starred, then row 0 tapped twice more (off, then on), which
		// leaves phrases 1 and 3 as favorites.
		row(screen, 0).findViewById(R.id.favorites).performClick();
		row(screen, 2).findViewById(R.id.favorites).performClick();
		row(screen, 0).findViewById(R.id.favorites).performClick();
		row(screen, 0).findViewById(R.id.favorites).performClick();

		List<Integer> ids = new ArrayList<Integer>();
		for (WordsTranslation word : DBManagerWords.getFavorites(screen, 1)) {
			ids.add(word.getId());
		}
		// Sorted so the check does not depend on the order getFavorites returns.
		ids.sort(null);
		assertEquals(List.of(1, 3), ids);

		// A fresh tab host makes the favorites tab load the two stored rows. Unstarring the first
		// hides that row and leaves only 3 in the preference, which is read with commas removed.
		TabActivity tabs = (TabActivity) AppHost.installAndOpenTabHost();
		Activity favorites = AppHost.tab(tabs, 2);
		LinearLayout content = (LinearLayout) favorites.findViewById(R.id.content);
		assertEquals(2, content.getChildCount());
		View first = content.getChildAt(0);
		playReleasesTheDurationPlayer(favorites, first);
		first.findViewById(R.id.favorites).performClick();
		assertEquals(View.GONE, first.getVisibility());
		assertEquals("3", Prefferences.get(favorites, "favorite_phrases").replace(",", ""));
	}

	@Test
	public void searchListsMatchesFromTheButtonAndAsTheUserTypes() throws Exception {
		Activity search = AppHost.tab(AppHost.onboard(0, AppHost.SHOW_ALL, 0), 1);
		EditText field = (EditText) search.findViewById(R.id.searchField);
		LinearLayout content = (LinearLayout) search.findViewById(R.id.content);

		// A button search for "you" finds three phrases, in this order.
		field.setText("you");
		search.findViewById(R.id.searchButton).performClick();
		AppHost.idleUntil(() -> content.getChildCount() == 3, 5000);
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			found.add(text(content.getChildAt(i), R.id.textOriginal));
		}
		assertEquals(List.of("I love you", "Thank you", "You are beautiful"), found);

		View thanks = content.getChildAt(1);
		// Thank you is starred, then the search runs again; the rebuilt row must show it starred,
		// so its tap unstars it and drops 2 from the preference.
		playReleasesTheDurationPlayer(search, thanks);
		thanks.findViewById(R.id.favorites).performClick();
		search.findViewById(R.id.searchButton).performClick();
		AppHost.idleUntil(() -> content.getChildCount() == 3 && content.getChildAt(1) != thanks, 5000);
		content.getChildAt(1).findViewById(R.id.favorites).performClick();
		assertFalse("unstarred after a second search", Prefferences.get(search, "favorite_phrases").contains("2"));

		// Clicking the field and then typing searches without the button; "bath" narrows the
		// results to one match.
		field.performClick();
		field.setText("bath");
		AppHost.idleUntil(() -> content.getChildCount() == 1, 5000);
		assertEquals("Where is the bathroom?", text(content.getChildAt(0), R.id.textOriginal));

		// A phrase that needs filtering and is tied to the target language is found.
		Field handle = DBManagerWords.class.getDeclaredField("db");
		// Reaches DBManagerWords' static db handle to mark phrase 2 as needing filtering and to
		// add a phrase_language row for 101; the typed search must still find it. The finally
		// block reverses both statements.
		handle.setAccessible(true);
		SQLiteDatabase words = (SQLiteDatabase) handle.get(null);
		words.execSQL("UPDATE phrase_category SET needs_filtering = 1 WHERE phrase_id = 2");
		words.execSQL("INSERT INTO phrase_language VALUES (2, 101, 0, 1)");
		try {
			field.setText("thank");
			AppHost.idleUntil(() -> content.getChildCount() == 1
					&& text(content.getChildAt(0), R.id.textOriginal).equals("Thank you"), 5000);
		} finally {
			words.execSQL("UPDATE phrase_category SET needs_filtering = 0 WHERE phrase_id = 2");
			words.execSQL("DELETE FROM phrase_language WHERE phrase_id = 2");
		}
	}
}
