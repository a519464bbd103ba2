/*
 * Checks the first run: the splash screen copies both databases from the assets, a new user then
 * lands on the native language list, and a failed copy ends in an error box that closes the
 * splash. A last test checks that HttpConnectionUtils sends its parameters URL-encoded to a local
 * HttpServer that echoes the raw query back.
 */
package com.quabera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.quabera.host.AppHost;
import com.quabera.model.Language;
import com.quabera.utils.Const;
import com.quabera.utils.HttpConnectionUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashInstallsDatabasesThenNewUserPicksNativeLanguage() throws Exception {
		Activity tabHost = AppHost.installAndOpenTabHost();

		// The copied files must equal the bundled assets byte for byte.
		assertArrayEquals(asset(tabHost, Const.WORD_DB_NAME), Files.readAllBytes(Paths.get(Const.DB_PATH_WORDS)));
		assertArrayEquals(asset(tabHost, Const.AUDIO_DB_NAME), Files.readAllBytes(Paths.get(Const.DB_PATH_AUDIO)));

		Activity list = AppHost.follow(tabHost);
		assertTrue(list instanceof SelectLanguageFromList);
		ListView languages = (ListView) list.findViewById(R.id.categories_list);
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < languages.getAdapter().getCount(); i++) {
			codes.add(((Language) languages.getAdapter().getItem(i)).getLanguageCode());
		}
		// Languages are listed in the order en, fr, ar.
		assertEquals(List.of("en", "fr", "ar"), codes);
	}

	@Test
	public void splashSaysSoWhenTheDatabasesCannotBeCopied() throws Exception {
		Activity splash = AppHost.launch();
		File taken = new File(Const.DB_PATH_WORDS);
		// A folder at the words database path makes the copy fail; the finally block removes it,
		// because each later test uses the same path that Const fixed.
		taken.mkdirs();
		try {
			// The copy runs off the main thread, so the looper is polled for up to 20 seconds
			// until the dialog appears.
			AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
			AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Installation failed", shadowOf(box).getTitle().toString());
			// The neutral button must close the splash.
			box.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			AppHost.idle();
			assertTrue(splash.isFinishing());
		} finally {
			taken.delete();
		}
	}

	@Test
	public void requestParametersAreSentUrlEncoded() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The handler sends the raw, still encoded query back as the body.
			byte[] query = exchange.getRequestURI().getRawQuery().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, query.length);
			exchange.getResponseBody().write(query);
			exchange.close();
		});
		server.start();
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("q", "a b&c");
			// A space becomes "+", "&" inside a value becomes "%26", and a fixed sent=sa comes
			// before the caller's parameter; the server sends no newline, so the final one comes
			// from how readFromUrl builds its result.
			assertEquals("sent=sa&q=a+b%26c\n", HttpConnectionUtils.readFromUrl(params,
					"http://127.0.0.1:" + server.getAddress().getPort() + "/db"));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Reads an asset whole, closing the stream even if the read fails.
	 */
	private static byte[] asset(Activity activity, String name) throws Exception {
		try (InputStream in = activity.getAssets().open(name)) {
			return in.readAllBytes();
		}
	}
}
