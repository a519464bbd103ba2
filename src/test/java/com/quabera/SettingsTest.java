/*
 * Drives the Robolectric app through the settings screen, the information screen with its
 * PIN-guarded hiding, the sharing page, the target language list and the options menu, checking
 * what each screen shows, what it stores in Prefferences and which activity it starts next. Most
 * tests begin with AppHost.onboard(0, SHOW_ALL, 0), which picks list row 0 as the native language,
 * answers the 18+ popup with "Yes" and picks gender row 0 before any assertion runs. Each started
 * activity is checked by taking intents from the shadow's queue in the order the screen started
 * them.
 */
package com.quabera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quabera.host.AppHost;
import com.quabera.utils.Prefferences;
import com.quabera.utils.Utils;
import com.quabera.utils.XmUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Reads a TextView's text as a String; a view that is not a TextView fails with
	 * ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue, so each call checks the
	 * next start; if nothing was started the intent is null and the call fails with a
	 * NullPointerException.
	 */
	private static Class<?> next(Activity activity) throws Exception {
		return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Makes an app that answers the intent installed on the device. */
	private static void install(Activity activity, String packageName, String action, String type) {
		// Only the package and activity name are filled in, which is enough for the package
		// manager to report an app for intents with this action and MIME type.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Share";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action).setType(type), info);
	}

	/**
	 * Sharing and mail go through a chooser, so the target intent is unwrapped from EXTRA_INTENT
	 * after checking that the chooser was what started.
	 */
	private static Intent chosen(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void settingsShowsTheChoicesAndItsControlsLeadOn() throws Exception {
		// After onboarding, the tab host's current activity is the settings screen.
		Activity settings = AppHost.onboard(0, AppHost.SHOW_ALL, 0).getLocalActivityManager().getCurrentActivity();

		assertEquals("Native language", text(settings, R.id.text_lan_from));
		assertEquals("English", text(settings, R.id.lan_from));
		assertEquals("Translate to", text(settings, R.id.text_lan_in));
		assertEquals("Hebrew", text(settings, R.id.lan_in));
		assertNotNull(((ImageView) settings.findViewById(R.id.icon_country_from)).getDrawable());
		assertNotNull(((ImageView) settings.findViewById(R.id.icon_country_in)).getDrawable());
		// Gender row 0 was picked during onboarding, so the icon must be built from
		// R.drawable.male.
		assertEquals(R.drawable.male, shadowOf(((ImageView) settings.findViewById(R.id.icon_country_from_genre))
				.getDrawable()).getCreatedFromResId());

		// Each click must start exactly one activity, because next() consumes one intent per call
		// and a leftover start would shift every later check.
		settings.findViewById(R.id.layout_from).performClick();
		assertEquals(SelectLanguageFromList.class, next(settings));
		settings.findViewById(R.id.iButton).performClick();
		assertEquals(InformationScreenActivity.class, next(settings));
		// Back does not just finish here; it starts TabHostActivity.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(TabHostActivity.class, next(settings));
	}

	@Test
	public void speedSliderStoresTheBucketsAndStandsAtTheStoredSpeed() throws Exception {
		Activity settings = AppHost.onboard(0, AppHost.SHOW_ALL, 0).getLocalActivityManager().getCurrentActivity();
		SeekBar slider = (SeekBar) settings.findViewById(R.id.selectpage_SeekBar);
		// Before any change the slider stands at 50.
		assertEquals(50, slider.getProgress());
		// Each progress maps to a stored speed bucket: 5 gives 0.5, 25 gives 0.7, 45 gives 1, 65
		// gives 1.5, and both 85 and 100 give 2; the delta of 0f demands exact float equality.
		int[] progress = {5, 25, 45, 65, 85, 100};
		float[] speed = {0.5f, 0.7f, 1f, 1.5f, 2f, 2f};
		for (int i = 0; i < progress.length; i++) {
			slider.setProgress(progress[i]);
			assertEquals(speed[i], Prefferences.getSoundPlaybackSpeed(settings, "soundSpeed"), 0f);
		}

		// 65 stores 1.5, and a new settings screen places the thumb at 70, not 65, so its position
		// comes from the stored speed rather than from the last progress.
		slider.setProgress(65);
		Activity again = AppHost.start(SelectLanguages.class);
		assertEquals(70, ((SeekBar) again.findViewById(R.id.selectpage_SeekBar)).getProgress());
	}

	@Test
	public void informationScreenLinksAndFeedbackMail() throws Exception {
		AppHost.onboard(0, AppHost.SHOW_ALL, 0);
		Activity info = AppHost.start(InformationScreenActivity.class);
		assertEquals("More from Quabera", text(info, R.id.middleText));
		assertEquals("Feedback", text(info, R.id.feedbackicon));
		// The popup was answered with "Yes", so the hide control is shown and the unhide control
		// is not.
		assertEquals(View.VISIBLE, info.findViewById(R.id.hideFrame).getVisibility());
		assertEquals(View.INVISIBLE, info.findViewById(R.id.unhideFrame).getVisibility());

		for (int link : new int[] {R.id.linkicon1, R.id.linkicon2, R.id.youtubeicon}) {
			info.findViewById(link).performClick();
			// Each of the three link icons must start an ACTION_VIEW intent.
			assertEquals(Intent.ACTION_VIEW, shadowOf(info).getNextStartedActivity().getAction());
		}

		info.findViewById(R.id.feedbackicon).performClick();
		// With no mail app registered, the feedback icon shows an alert dialog instead of starting
		// anything.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Once a mail app answers ACTION_SEND for text/plain, the same click opens a chooser whose
		// target intent is set to that package.
		install(info, "com.google.android.gm", Intent.ACTION_SEND, "text/plain");
		info.findViewById(R.id.feedbackicon).performClick();
		Intent mail = chosen(info);
		assertEquals("com.google.android.gm", mail.getPackage());
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	/**
	 * Opens the PIN box with the given button, types the PIN and presses its Yes button; the box
	 * is returned so the caller can check whether it stayed open.
	 */
	private static Dialog pinBox(Activity info, int button, String pin) {
		info.findViewById(button).performClick();
		// The latest dialog is the PIN box that the click just opened.
		Dialog box = ShadowDialog.getLatestDialog();
		((EditText) box.findViewById(R.id.hidealertBox_pin_editBox)).setText(pin);
		box.findViewById(R.id.hidealertBox_YesBtn).performClick();
		return box;
	}

	@Test
	public void informationScreenPinRules() throws Exception {
		AppHost.onboard(0, AppHost.SHOW_ALL, 0);
		Activity info = AppHost.start(InformationScreenActivity.class);
		// Before any PIN is stored, an empty entry does not pass the check.
		assertFalse("no PIN stored", XmUtils.checkPinForAdultContent(""));
		// Hiding with 2468 stores that PIN, sets popupStatus to "2" and starts the tab host once,
		// which the null check after next() confirms.
		pinBox(info, R.id.hidebtn, "2468");
		assertEquals("first PIN is kept", "2468", Prefferences.get(info, "pinnumber"));
		assertEquals("2", Prefferences.get(info, "popupStatus"));
		assertEquals(TabHostActivity.class, next(info));
		assertNull("tabs open once", shadowOf(info).getNextStartedActivity());
		assertTrue(XmUtils.checkPinForAdultContent("2468"));

		// A restarted information screen reads the hidden state and shows the unhide control.
		info = AppHost.start(InformationScreenActivity.class);
		assertEquals(View.VISIBLE, info.findViewById(R.id.unhideFrame).getVisibility());
		// A wrong PIN keeps the box open with "Wrong PIN" and leaves popupStatus at "2".
		Dialog wrong = pinBox(info, R.id.unhidebtn, "1111");
		assertEquals("Wrong PIN", ((TextView) wrong.findViewById(R.id.hidealertBox_pin_errorTxt)).getText().toString());
		assertTrue(wrong.isShowing());
		assertEquals("2", Prefferences.get(info, "popupStatus"));

		// The right PIN closes the box, sets popupStatus to "1" and opens the tab host.
		assertFalse(pinBox(info, R.id.unhidebtn, "2468").isShowing());
		assertEquals("1", Prefferences.get(info, "popupStatus"));
		assertEquals(TabHostActivity.class, next(info));
		// Hiding again with the same PIN sets popupStatus back to "2" and keeps the stored PIN.
		pinBox(info, R.id.hidebtn, "2468");
		assertEquals("2", Prefferences.get(info, "popupStatus"));
		assertEquals("2468", Prefferences.get(info, "pinnumber"));
	}

	@Test
	public void informationScreenUnhideAfterAnEmptyPinClosesTheBox() throws Exception {
		AppHost.onboard(0, AppHost.SHOW_ALL, 0);
		Activity info = AppHost.start(InformationScreenActivity.class);
		// Hiding with an empty PIN still sets popupStatus to "2".
		pinBox(info, R.id.hidebtn, "");
		assertEquals("2", Prefferences.get(info, "popupStatus"));

		info = AppHost.start(InformationScreenActivity.class);
		// After that, unhiding with 1111 closes the box, sets popupStatus to "1" and opens the tab
		// host.
		assertFalse(pinBox(info, R.id.unhidebtn, "1111").isShowing());
		assertEquals("1", Prefferences.get(info, "popupStatus"));
		assertEquals(TabHostActivity.class, next(info));
	}

	@Test
	public void sharingSendsTheWordToAnInstalledClientOrOffersToInstallOne() throws Exception {
		AppHost.onboard(0, AppHost.SHOW_ALL, 0);
		// The share word is stored first, through another activity used only as a Context, so the
		// sharing page can read it when it starts.
		Prefferences.putShareWord(AppHost.start(SelectLanguages.class), "shareword", "shalom");
		Activity share = AppHost.start(SharingPageActivity.class);

		// With activity checks on, Robolectric throws ActivityNotFoundException for any intent
		// that no registered activity resolves, so the two prompts and their positive buttons run
		// as on a device with neither client; the checks are turned off again before the chooser
		// steps.
		shadowOf(share.getApplication()).checkActivities(true);
		share.findViewById(R.id.facebookShareButton).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(share.getString(R.string.facebookhead), shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the button posted before the next click.
		AppHost.idle();
		share.findViewById(R.id.twitterShareButton).performClick();
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(share.getString(R.string.twitterhead), shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		shadowOf(share.getApplication()).checkActivities(false);

		// The client is registered for image/png sends, so the share goes through a chooser whose
		// target is set to that package.
		install(share, "com.twitter.android", Intent.ACTION_SEND, "image/png");
		share.findViewById(R.id.twitterShareButton).performClick();
		Intent tweet = chosen(share);
		assertEquals("com.twitter.android", tweet.getPackage());
		// The text starts with the stored word, a blank line and the app's tag line.
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).startsWith("shalom\n\nQuabera for iPhone & Android"));
		install(share, "com.google.android.gm", Intent.ACTION_SEND, "text/plain");
		share.findViewById(R.id.emailShareButton).performClick();
		assertTrue(chosen(share).getStringExtra(Intent.EXTRA_TEXT).startsWith("shalom"));

		share.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(TabHostActivity.class, next(share));
	}

	@Test
	public void targetLanguageListStoresTheChoiceAndOpensSettings() throws Exception {
		AppHost.onboard(0, AppHost.SHOW_ALL, 0);
		Activity list = AppHost.start(SelectLanguageToList.class);
		assertEquals("Translate to", text(list, R.id.title));
		ListView languages = (ListView) list.findViewById(R.id.categories_list);
		// The list offers two target languages.
		assertEquals(2, languages.getAdapter().getCount());

		AppHost.tapRow(languages, 0);
		// Tapping row 0 stores "fr" as the target language and opens the settings screen.
		assertEquals("fr", Utils.getLanguageTo(list).getLanguageCode());
		assertEquals(SelectLanguages.class, next(list));
	}

	@Test
	public void optionsMenuOpensEachScreen() throws Exception {
		AppHost.onboard(0, AppHost.SHOW_ALL, 0);
		Activity menuScreen = AppHost.start(MenuActivity.class);
		// RoboMenu is filled by the activity's own onCreateOptionsMenu.
		RoboMenu menu = new RoboMenu(menuScreen);
		menuScreen.onCreateOptionsMenu(menu);
		// Titles and screens share an index: clicking item i must start screens[i].
		String[] titles = {"Categories", "Search", "Favorites", "Settings"};
		Class<?>[] screens = {Categories.class, Search.class, Favorites.class, SelectLanguages.class};
		assertEquals(4, menu.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], menu.getItem(i).getTitle().toString());
			((RoboMenuItem) menu.getItem(i)).click();
			assertEquals(screens[i], next(menuScreen));
		}
	}
}
