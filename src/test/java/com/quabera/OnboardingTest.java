/*
 * Robolectric tests of first-run onboarding: the native-language list, the gender screen with its
 * popup, the PIN and always-hide dialogs, and the tab host. Each test starts from
 * installAndOpenTabHost or onboard and follows the started activities to reach the screen under
 * test. After each tap it checks stored preferences such as genre, popupStatus and pinnumber. Rows
 * are built from the list adapter rather than taken from laid-out children, so they can be read
 * before layout.
 */
package com.quabera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quabera.host.AppHost;
import com.quabera.utils.ArabicUtilities;
import com.quabera.utils.Prefferences;
import com.quabera.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

	private static Activity nativeList() throws Exception {
		// For a new user the tab host starts the native-language list, which follow returns.
		return AppHost.follow(AppHost.installAndOpenTabHost());
	}

	private static Activity genreFor(int language) throws Exception {
		Activity list = nativeList();
		AppHost.tapRow((ListView) list.findViewById(R.id.categories_list), language);
		return AppHost.follow(list);
	}

	private static View row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.categories_list);
		// Asks the adapter for a fresh view at that position, so rows that are off screen or not
		// yet laid out can still be read.
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(Activity activity, int position) {
		return ((TextView) row(activity, position).findViewById(R.id.name)).getText().toString();
	}

	private static int rowIcon(Activity activity, int position) {
		return shadowOf(((ImageView) row(activity, position).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tappingANativeLanguageStoresItAndOpensGenderChoice() throws Exception {
		Activity genre = genreFor(1);

		// Row 1 of the native list stores language code fr and starts SelectGenre.
		assertEquals("fr", Utils.getLanguageFrom(genre).getLanguageCode());
		assertTrue(genre instanceof SelectGenre);
	}

	@Test
	public void genderScreenSpeaksTheNativeLanguageAndOpensSettingsTab() throws Exception {
		Activity genre = genreFor(2);
		// For row 2 the gender screen's title and rows are shaped Arabic; assertNotEquals proves
		// that shaping changed the raw text, so joined forms are shown.
		assertEquals(ArabicUtilities.reshapeSentence("اختر الجنس"),
				((TextView) genre.findViewById(R.id.title)).getText().toString());
		assertEquals(ArabicUtilities.reshapeSentence("ذكر"), rowText(genre, 0));
		assertEquals(ArabicUtilities.reshapeSentence("أنثى"), rowText(genre, 1));
		assertNotEquals("joined forms", "ذكر", rowText(genre, 0));
		assertEquals(R.drawable.male2, rowIcon(genre, 0));
		assertEquals(R.drawable.female2, rowIcon(genre, 1));

		// Yes on the popup stores popupStatus "1". The female row then stores the genre and target
		// language id 103, and the tab host opens on tab 3, the SelectLanguages screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.yesbtn).performClick();
		assertEquals("1", Prefferences.get(genre, "popupStatus"));
		AppHost.tapRow((ListView) genre.findViewById(R.id.categories_list), 1);

		assertEquals("female", Prefferences.get(genre, "genre"));
		assertEquals(103, Utils.getLanguageTo(genre).getLanguageId());
		TabActivity tabs = (TabActivity) AppHost.follow(genre);
		assertEquals(3, tabs.getTabHost().getCurrentTab());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof SelectLanguages);
	}

	@Test
	public void popupHideAsksForAPinAndAlwaysHideAsksToConfirm() throws Exception {
		Activity genre = genreFor(0);
		Dialog popup = ShadowDialog.getLatestDialog();

		// Hide opens a PIN box; confirming with an empty PIN shows Wrong PIN, keeps the box up and
		// stores nothing.
		popup.findViewById(R.id.hidebtn).performClick();
		Dialog pinBox = ShadowDialog.getLatestDialog();
		pinBox.findViewById(R.id.hidealertBox_YesBtn).performClick();
		assertEquals("Wrong PIN", ((TextView) pinBox.findViewById(R.id.hidealertBox_pin_errorTxt)).getText().toString());
		assertTrue(pinBox.isShowing());
		assertEquals("", Prefferences.get(genre, "popupStatus"));

		((EditText) pinBox.findViewById(R.id.hidealertBox_pin_editBox)).setText("4321");
		pinBox.findViewById(R.id.hidealertBox_YesBtn).performClick();
		assertEquals("4321", Prefferences.get(genre, "pinnumber"));
		assertEquals("2", Prefferences.get(genre, "popupStatus"));
		assertFalse(pinBox.isShowing());
		assertFalse(popup.isShowing());
		Dialog confirmation = ShadowDialog.getLatestDialog();
		assertTrue(confirmation.isShowing());
		assertTrue(((TextView) confirmation.findViewById(R.id.title2)).getText().toString().startsWith("You can show it again"));
	}

	@Test
	public void alwaysHideStoresStatusThreeOnlyOnOk() throws Exception {
		Activity genre = genreFor(0);
		Dialog popup = ShadowDialog.getLatestDialog();

		popup.findViewById(R.id.alwayshidebtn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Cancel on the always-hide confirmation closes only the confirmation and stores nothing;
		// the popup stays up.
		confirm.findViewById(R.id.cancelbtn).performClick();
		assertFalse(confirm.isShowing());
		assertTrue(popup.isShowing());
		assertEquals("", Prefferences.get(genre, "popupStatus"));

		popup.findViewById(R.id.alwayshidebtn).performClick();
		confirm = ShadowDialog.getLatestDialog();
		// A second attempt confirmed with OK stores "3" and closes both dialogs.
		confirm.findViewById(R.id.YesBtn).performClick();
		assertEquals("3", Prefferences.get(genre, "popupStatus"));
		assertFalse(confirm.isShowing());
		assertFalse(popup.isShowing());
	}

	private static int openAnalyticsSessions() throws Exception {
		// Reads the analytics agent's private static openSessions counter by reflection; the test
		// breaks if that field is renamed.
		Field count = FlurryAgent.class.getDeclaredField("openSessions");
		count.setAccessible(true);
		return count.getInt(null);
	}

	@Test
	public void tabHostKeepsItsAnalyticsSessionWhenTheUserLeavesAndComesBack() throws Exception {
		AppHost.onboard(0, AppHost.SHOW_ALL, 0);
		// A second tab host is built after onboarding; a pause, stop, restart and resume cycle
		// must leave the open-session count where setup left it.
		ActivityController<TabHostActivity> tabs = Robolectric.buildActivity(TabHostActivity.class).setup();
		int open = openAnalyticsSessions();

		tabs.pause().stop().restart().resume();
		assertEquals(open, openAnalyticsSessions());
	}

	@Test
	public void tabHostRunsFourTabsWithTheirScreensInsideAndMenuTogglesTheBar() throws Exception {
		TabActivity tabs = AppHost.onboard(0, AppHost.SHOW_ALL, 0);
		TabWidget widget = tabs.getTabWidget();
		String[] titles = {"Categories", "Search", "Favorites", "Settings"};
		// Four tabs with these titles; tab 0 hosts Categories as an embedded activity whose parent
		// is the tab host.
		assertEquals(4, widget.getTabCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], ((TextView) widget.getChildTabViewAt(i).findViewById(R.id.tabtitle)).getText().toString());
		}

		Activity categories = AppHost.tab(tabs, 0);
		assertTrue(categories instanceof Categories);
		assertSame(tabs, categories.getParent());

		View bar = tabs.findViewById(R.id.tabContainer);
		// The tab bar starts invisible, and each Menu key press toggles it between invisible and
		// visible.
		assertEquals(View.INVISIBLE, bar.getVisibility());
		tabs.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, bar.getVisibility());
		tabs.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.INVISIBLE, bar.getVisibility());
	}

	@Test
	public void tabHostSendsAUserWithoutPopupAnswerBackToGenderChoice() throws Exception {
		Activity genre = genreFor(0);
		// Tapping male without answering the popup makes the tab host finish at once and start
		// SelectGenre again.
		AppHost.tapRow((ListView) genre.findViewById(R.id.categories_list), 0);

		Activity tabs = AppHost.follow(genre);
		assertTrue(tabs.isFinishing());
		assertTrue(AppHost.follow(tabs) instanceof SelectGenre);
	}
}
