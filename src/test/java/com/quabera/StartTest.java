package com.quabera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.quabera.host.AppHost;
import com.quabera.model.Language;
import com.quabera.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashInstallsDatabasesThenNewUserPicksNativeLanguage() throws Exception {
		Activity tabHost = AppHost.installAndOpenTabHost();

		assertArrayEquals(asset(tabHost, Const.WORD_DB_NAME), Files.readAllBytes(Paths.get(Const.DB_PATH_WORDS)));
		assertArrayEquals(asset(tabHost, Const.AUDIO_DB_NAME), Files.readAllBytes(Paths.get(Const.DB_PATH_AUDIO)));

		Activity list = AppHost.follow(tabHost);
		assertTrue(list instanceof SelectLanguageFromList);
		ListView languages = (ListView) list.findViewById(R.id.categories_list);
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < languages.getAdapter().getCount(); i++) {
			codes.add(((Language) languages.getAdapter().getItem(i)).getLanguageCode());
		}
		assertEquals(List.of("en", "fr", "ar"), codes);
	}

	private static byte[] asset(Activity activity, String name) throws Exception {
		try (InputStream in = activity.getAssets().open(name)) {
			return in.readAllBytes();
		}
	}
}
