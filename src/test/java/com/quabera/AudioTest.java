/*
 * Robolectric tests of phrase audio. On the translation screen, a play tap writes the phrase's
 * recording to the temporary audio file, and a media player reads its length and is then released.
 * A sound-pool channel then plays the recording at the recording rate scaled by the stored speed.
 * Before any tap, the shadow media player is given a 1500 ms length for that file. The sound
 * pool's load is completed by hand, so every play goes through playLoaded. A separate test reads
 * the audio database directly to check which voice's blob savePhrase writes.
 */
package com.quabera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.quabera.host.AppHost;
import com.quabera.utils.Const;
import com.quabera.utils.DBManagerAudio;
import com.quabera.utils.Prefferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	/** The sample recordings are spoken at 22050 Hz. */
	private static final float RECORDING_RATE = 22050f;

	/** A male English speaker who set the speed slider to 1.5, on the phrases of category 1. */
	private static TranslationScreen phrasesAtOneAndAHalf() throws Exception {
		TabActivity tabs = AppHost.onboard(0, AppHost.SHOW_ALL, 0);
		// Tab 3 is settings; progress 75 is the slider position the helper describes as speed 1.5,
		// so the later frequency checks expect 22050 × 1.5 = 33075 Hz.
		Activity settings = AppHost.tab(tabs, 3);
		((SeekBar) settings.findViewById(R.id.selectpage_SeekBar)).setProgress(75);
		Activity categories = AppHost.tab(tabs, 0);
		AppHost.tapRow((ListView) categories.findViewById(R.id.categories_list), 0);
		TranslationScreen screen = (TranslationScreen) AppHost.follow(categories);
		// The length for the temporary audio file must be registered before any play tap, because
		// play opens a media player on that file to read its duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, Uri.parse(Const.TEMPORARY_AUDIO)),
				new ShadowMediaPlayer.MediaInfo(1500, 0));
		return screen;
	}

	private static void playLoaded(TranslationScreen screen, View row) {
		row.findViewById(R.id.play).performClick();
		// The shadow sound pool does not finish loading by itself, so the test reports the
		// temporary file as loaded and then idles the main looper to run the load callback that
		// starts playback.
		shadowOf(screen.soundPool).notifyPathLoaded(Const.TEMPORARY_AUDIO, true);
		AppHost.idle();
	}

	@Test
	public void playSpeaksThePhraseOnceAtTheStoredSpeedAndStopEndsIt() throws Exception {
		TranslationScreen screen = phrasesAtOneAndAHalf();
		View row = ((LinearLayout) screen.findViewById(R.id.content)).getChildAt(0);

		playLoaded(screen, row);
		// Once the length is read, the screen's duration player must already be in END (released),
		// and the file must hold bytes.
		assertEquals("duration player released", ShadowMediaPlayer.State.END, shadowOf(screen.mediaPlayer).getState());
		assertTrue(Files.size(Paths.get(Const.TEMPORARY_AUDIO)) > 0);
		assertTrue(screen.cGetIsChannelPlaying());
		assertEquals(RECORDING_RATE * 1.5f, screen.cGetChannelFrequency(), 0.01f);
		assertEquals(View.VISIBLE, row.findViewById(R.id.stop).getVisibility());
		// Letting 3 s pass, longer than the 1500 ms length, must end a single playback and hide
		// stop again.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("played once", View.GONE, row.findViewById(R.id.stop).getVisibility());

		playLoaded(screen, row);
		// A second play followed by stop must silence the channel and bring the play button back.
		row.findViewById(R.id.stop).performClick();
		assertFalse(screen.cGetIsChannelPlaying());
		assertEquals(View.VISIBLE, row.findViewById(R.id.play).getVisibility());
	}

	@Test
	public void loopKeepsThePhrasePlaying() throws Exception {
		TranslationScreen screen = phrasesAtOneAndAHalf();
		View row = ((LinearLayout) screen.findViewById(R.id.content)).getChildAt(1);

		// Loop is set before play, so the same 3 s that end a single playback leave this channel
		// running at the same rate with stop still shown.
		row.findViewById(R.id.loop).performClick();
		playLoaded(screen, row);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(screen.cGetIsChannelPlaying());
		assertEquals(RECORDING_RATE * 1.5f, screen.cGetChannelFrequency(), 0.01f);
		assertEquals(View.VISIBLE, row.findViewById(R.id.stop).getVisibility());
	}

	@Test
	public void savePhraseWritesTheRecordingOfTheUsersVoice() throws Exception {
		Context app = AppHost.onboard(0, AppHost.SHOW_ALL, 0);

		// Phrase 2 is saved first for the default voice, then again after the genre preference
		// becomes female; each time, the file must equal byte for byte the blob stored for voice
		// 200, then for voice 301.
		DBManagerAudio.savePhrase(2, app);
		assertArrayEquals(recording(2, 200), Files.readAllBytes(Paths.get(Const.TEMPORARY_AUDIO)));
		Prefferences.put(app, "genre", "female");
		DBManagerAudio.savePhrase(2, app);
		assertArrayEquals(recording(2, 301), Files.readAllBytes(Paths.get(Const.TEMPORARY_AUDIO)));
	}

	private static byte[] recording(int phrase, int voice) {
		// Opens the audio database read-only and closes it in finally; if no row matches, getBlob
		// throws and the test fails there.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Const.DB_PATH_AUDIO, null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT audio_file FROM audio WHERE phrase_id = ? AND language_id = ?",
				new String[] {String.valueOf(phrase), String.valueOf(voice)})) {
			c.moveToFirst();
			return c.getBlob(0);
		} finally {
			db.close();
		}
	}
}
