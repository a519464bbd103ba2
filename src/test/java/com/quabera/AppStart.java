package com.quabera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabera.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start in its host, Robolectric (README: run with -Dtest=AppStart): the launcher
 * activity that the manifest names installs the databases and opens the tab host, which sends a
 * new user to the native-language list. Each screen's visible texts are printed and a PNG of it is
 * saved under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity splash = AppHost.launch();
		show(splash);
		// The splash installs the databases before it finishes, so this waits up to 20 s.
		AppHost.idleUntil(() -> splash.isFinishing(), 20000);
		Activity tabHost = AppHost.follow(splash);
		// A new user's tab host finishes at once and hands over to the native-language list, so
		// follow one step further.
		Activity screen = tabHost.isFinishing() ? AppHost.follow(tabHost) : tabHost;
		show(screen);
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Views have no size until measured and laid out, and drawing before this would give a
		// blank PNG.
		root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name);
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// Creates target/screens on the first run.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + file);
	}

	private static void printTexts(View view) {
		// Hidden and gone subtrees are skipped, so only texts a user would see are printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text views are left out to keep the listing short.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
