package com.quabera.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.quabera.R;
import com.quabera.utils.Const;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Runs the app in Robolectric as Android would: the launcher activity from the manifest, then each
 * activity that the one before it starts.
 */
public final class AppHost {

	private AppHost() {
	}

	/**
	 * The launcher activity that the manifest names, created, started and resumed, on a device
	 * without the databases. Const fixes its paths when it loads, while Robolectric gives each test
	 * another external storage folder: every test gets the folder that Const saw first.
	 */
	public static Activity launch() throws Exception {
		// The words path lies two levels below the storage folder.
		File home = new File(Const.DB_PATH_WORDS).getParentFile().getParentFile();
		ShadowEnvironment.setExternalStorageDirectory(home.toPath());
		// Removed so that each test's splash installs the databases anew.
		new File(Const.DB_PATH_WORDS).delete();
		new File(Const.DB_PATH_AUDIO).delete();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		// This takes the first launcher activity and throws if the manifest names none.
		main.setClassName(app, found.get(0).activityInfo.name);
		return start(main);
	}

	public static Activity start(Intent intent) throws Exception {
		// The intent must name a component. An intent with only an action fails here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs create, start, resume and makes the activity visible; idle then runs what
		// those steps posted.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	public static Activity start(Class<? extends Activity> type) throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The activity that the given one started last, run as Android would run it. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		return start(next);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for work that a background thread posts. */
	public static void idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		// This is a wall-clock deadline. A condition that already holds returns at once, with no
		// wait.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The sleep gives the background thread time to post, and idle then runs what it
			// posted.
			Thread.sleep(20);
			idle();
		}
	}

	/**
	 * From the launcher to the first screen after the splash: FirstScreen installs both databases
	 * and starts TabHostActivity.
	 */
	public static Activity installAndOpenTabHost() throws Exception {
		Activity splash = launch();
		// The splash finishes once it has installed the databases and started the tab host.
		idleUntil(() -> splash.isFinishing(), 20000);
		return follow(splash);
	}


	/** A list's row, tapped as a user would. */
	public static void tapRow(ListView list, int position) {
		// A fresh row is built with a null convertView, and the click reaches the list's
		// OnItemClickListener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
	}

	/** The 18+ popup's answer "Yes". */
	public static final Consumer<Dialog> SHOW_ALL = popup -> popup.findViewById(R.id.yesbtn).performClick();

	/** The 18+ popup's answer "Hide", with a PIN. */
	public static Consumer<Dialog> hideWithPin(String pin) {
		return popup -> {
			popup.findViewById(R.id.hidebtn).performClick();
			Dialog pinBox = ShadowDialog.getLatestDialog();
			((EditText) pinBox.findViewById(R.id.hidealertBox_pin_editBox)).setText(pin);
			pinBox.findViewById(R.id.hidealertBox_YesBtn).performClick();
		};
	}

	/**
	 * A new user's way from the launcher to the tab host: native language at the given row of the
	 * list, the answer to the 18+ popup and the gender row (0 male, 1 female).
	 */
	public static TabActivity onboard(int language, Consumer<Dialog> popupAnswer, int gender) throws Exception {
		// For a new user, the tab host starts the native language list.
		Activity list = follow(installAndOpenTabHost());
		tapRow((ListView) list.findViewById(R.id.categories_list), language);
		Activity genre = follow(list);
		// The 18+ popup is the latest dialog once the gender screen is up; it is answered before
		// the gender row is tapped.
		popupAnswer.accept(ShadowDialog.getLatestDialog());
		tapRow((ListView) genre.findViewById(R.id.categories_list), gender);
		// This throws ClassCastException if the gender screen starts anything but a TabActivity.
		return (TabActivity) follow(genre);
	}

	/** The activity that runs in the given tab of the tab host. */
	public static Activity tab(TabActivity tabs, int index) {
		// idle lets the tab host start the tab's activity before it is read.
		tabs.getTabHost().setCurrentTab(index);
		idle();
		return tabs.getLocalActivityManager().getCurrentActivity();
	}
}
