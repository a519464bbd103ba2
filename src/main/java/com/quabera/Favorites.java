/*
 * Shows the user's saved favorite words as a vertical list of rows, each with the original text,
 * its translation, optional phonetics, a flag icon and buttons to toggle the favorite, play, stop,
 * loop, share and enlarge. onCreate reads the comma-separated favorite id string from preferences,
 * chooses an alphabet id from the source language code, loads the words with
 * DBManagerWords.getFavorites and inflates one translation_simple_row per word, attaching
 * listeners that capture that word. Playing a row saves the phrase, measures the temporary audio
 * file's duration with a throwaway MediaPlayer, then loads the file into a fresh SoundPool whose
 * load callback starts native FMOD calls at the stored speed and schedules the stop button to turn
 * back into play. The FMOD device, cBegin and the update handler start in onResume and are stopped
 * in reverse order in onPause. All rows share fields such as isLooping, rate, last_select and
 * favorites_ids.
 */
package com.quabera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quabera.model.Language;
import com.quabera.model.Quabera;
import com.quabera.model.WordsTranslation;
import com.quabera.utils.ArabicUtilities;
import com.quabera.utils.Const;
import com.quabera.utils.DBManagerAudio;
import com.quabera.utils.DBManagerWords;
import com.quabera.utils.Prefferences;
import com.quabera.utils.UtilValidate;
import com.quabera.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.fmod.FMODAudioDevice;

/**
 * Calls getParent() to lock and unlock orientation, so it expects to run as a child inside another
 * activity.
 */
public class Favorites extends MenuHelperActivity {

	private static final String TAG = "Favorites";

	private static String Tag = Favorites.class.getName();

	/**
	 * Started in onResume and stopped in onPause; the native c* calls made from click handlers run
	 * while it is started.
	 */
	private FMODAudioDevice mFMODAudioDevice = new FMODAudioDevice();
	ArrayList<WordsTranslation> words = new ArrayList<WordsTranslation>();
	TextView title = null;
	ImageView categoryImage = null;
	LinearLayout content = null;
	View last_select = null;
	String language_code_to = "";
	/**
	 * Raw comma-separated id string as stored under PREFFS_FAVORITES_IDS; rebuilt or appended to
	 * by each favorite tap and written back whole.
	 */
	String favorites_ids = "";
	String[] ids = {};
	int alphabet_id = 1;
	/**
	 * The same ids as strings; rows are matched by comparing against "" + wd.getId(), so an id of
	 * 7 matches the entry "7".
	 */
	ArrayList<String> fav_ids = new ArrayList<String>();
	Language language_to = null;
	MediaPlayer mp = null;
	/**
	 * One flag for the whole screen: any row's loop button flips it, and expanding a row resets it
	 * to false. It picks the native DSP call at load time and decides whether the timer thread
	 * turns stop back into play.
	 */
	boolean isLooping = false;
	private final String FONTS_LOCATION_PATH = "fonts/DejaVuSans.ttf";

	public SoundPool soundPool;

	RelativeLayout fullscreen_pic = null;
	RelativeLayout fullscreen_pic_vertical = null;
	LinearLayout tabHider, list = null;
	TextView translation = null;
	TextView translation_from = null;
	RelativeLayout phonetciscontainerLayout, view_containerLayout;
	Language language_from = null;
	/**
	 * Set when a row is expanded and cleared when it is collapsed; onConfigurationChanged changes
	 * the picture layout only while it is true.
	 */
	boolean hasSelected = false;
	/**
	 * Receives AudioManager.getStreamVolume for the music stream on each play tap, so it holds a
	 * volume step index, not a 0 to 1 gain.
	 */
	float volume = 1.0f;
	boolean actives = false;
	/**
	 * Passed as a string to cEnd in onPause; play sets it to "true" and onPause resets it to
	 * "false" afterwards.
	 */
	String active = new String("false");
	/**
	 * Playback speed read from preferences on each play. It divides the measured duration for the
	 * stop timer and is re-applied by the update handler once the channel plays.
	 */
	float rate;
	HashMap<String, String> flurryParams = new HashMap<String, String>();
	TextView phonetics, toText;
	long audioFileDuration;
	Boolean click = false;
	/**
	 * Word id to its row view, so a favorite tap can hide that row; a repeated id keeps only the
	 * last row built for it.
	 */
	private Map<Integer, View> favouriteViewMap = new HashMap<Integer, View>();
	private AudioManager audio;

	static {
		// Runs when the class is initialised, loading both libraries in this order before any
		// native method below can be invoked.
		System.loadLibrary("fmodex");
		System.loadLibrary("main");
	}

	/**
	 * Native entry points resolved from the libraries loaded above; cBegin and cEnd bracket the
	 * engine between onResume and onPause, and cUpdate is driven by mUpdateHandler.
	 */
	public native void cBegin();

	public native void cUpdate();

	public native void cEnd(String active);

	public native void cStop();

	public native void cPlayDSPSine();

	public native void cPlayDSPNoise();

	public native void cPlayDSPSawUp();

	public native void cPlayDSPTriangle();

	public native void cPlayDSPSquare();

	public native boolean cGetIsChannelPlaying();

	public native float cGetChannelVolume();

	public native float cGetChannelFrequency();

	public native float cGetChannelPan();

	public native void cSetChannelVolume(float value);

	public native void cSetChannelFrequency(float mFreqOffset, float value);

	public native void cSetChannelPan(float value);

	/**
	 * Builds every row up front; no rows are added or rebuilt after this returns, and a favorite
	 * tap only hides rows.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.favorites);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		FlurryAgent.onEvent("Favorites", null);

		title = (TextView) findViewById(R.id.title);
		content = (LinearLayout) findViewById(R.id.content);
		// The source language is stored as JSON in preferences under "languageFrom" and parsed
		// into a Language object.
		String from = Prefferences.get(this, "languageFrom", "");
		language_from = new Language();
		language_from.fromJsonString(from);
		fullscreen_pic = (RelativeLayout) findViewById(R.id.fullscreen_pic);
		fullscreen_pic_vertical = (RelativeLayout) findViewById(R.id.fullscreen_pic_vertical);
		list = (LinearLayout) findViewById(R.id.list);

		// Locks the orientation to portrait mode in Favorites activity
		getParent().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Initial tap handler that returns from the picture to the list; each row's enlarge button
		// later replaces it with its own handler.
		fullscreen_pic_vertical.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				fullscreen_pic_vertical.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
			}
		});

		// Arabic and Hebrew titles use the DejaVuSans asset font and text passed through
		// ArabicUtilities.reshapeSentence; other languages get the plain translated command.
		if (language_from.getLanguageCode().trim().toLowerCase().equals("ar")
				|| language_from.getLanguageCode().trim().toLowerCase()
						.equals("he")) {
			Typeface face = Typeface
					.createFromAsset(getAssets(), FONTS_LOCATION_PATH);
			title.setTypeface(face);
			title.setText(ArabicUtilities.reshapeSentence(Utils
					.translate_command(Const.CMD_FAVORITES, this)));
		} else {
			title.setText(Utils.translate_command(Const.CMD_FAVORITES, this));
		}

		// ---- get favorites IDs ----
		favorites_ids = Prefferences.get(this, Const.PREFFS_FAVORITES_IDS);
		// String.split drops trailing empty parts, so "3,7," gives ["3","7"], while an empty
		// element stays when a comma leads or is doubled, as in ",3" giving ["","3"].
		ids = favorites_ids.split(",");
		for (String id : ids) {
			fav_ids.add(id);
		}

		// ---- get languages ----
		language_code_to = DBManagerWords.getLanguageCode(Utils.getLanguageTo(
				this).getLanguageId());
		// Maps the source language code to an alphabet id: bg, ru and uk give 2, ja gives 3, ko
		// gives 4, ar, bn, can, zh, th and hi give 5, and any other code keeps 1. The id is passed
		// to getFavorites.
		alphabet_id = 1;
		if (language_from.getLanguageCode().trim().toLowerCase().equals("bg")
				|| language_from.getLanguageCode().trim().toLowerCase()
						.equals("ru")
				|| language_from.getLanguageCode().trim().toLowerCase()
						.equals("uk")) {
			alphabet_id = 2;
		}

		else if (language_from.getLanguageCode().trim().toLowerCase()
				.equals("ja")) {
			alphabet_id = 3;
		} else if (language_from.getLanguageCode().trim().toLowerCase()
				.equals("ko")) {
			alphabet_id = 4;
		} else if (language_from.getLanguageCode().trim().toLowerCase()
				.equals("ar")
				|| language_from.getLanguageCode().trim().toLowerCase()
						.equals("bn")
				|| language_from.getLanguageCode().trim().toLowerCase()
						.equals("can")
				|| language_from.getLanguageCode().trim().toLowerCase()
						.equals("zh")
				|| language_from.getLanguageCode().trim().toLowerCase()
						.equals("th")
				|| language_from.getLanguageCode().trim().toLowerCase()
						.equals("hi")) {
			alphabet_id = 5;
		}
		Log.e(Tag + "alphabet_id=", "" + alphabet_id);
		// One row is inflated for each entry returned here; an empty list leaves the content
		// layout empty.
		words = DBManagerWords.getFavorites(this, alphabet_id);

		language_to = Utils.getLanguageTo(this);
		translation = (TextView) findViewById(R.id.translation);
		translation_from = (TextView) findViewById(R.id.translation_from);

		// Only the shared translation view gets the font here; the per-row target text gets its
		// own font in the loop.
		if (language_to.getLanguageCode().trim().toLowerCase().equals("ar")
				|| language_to.getLanguageCode().trim().toLowerCase()
						.equals("he")) {
			Typeface face1 = Typeface.createFromAsset(getAssets(),
					FONTS_LOCATION_PATH);
			translation.setTypeface(face1);
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// wd is final so each row's listeners act on their own word even though they run long
		// after the loop ends.
		for (final WordsTranslation wd : words) {
			// Every word gets the target language's code before its row is built.
			wd.setCountry_code_to(language_code_to);
			View line_simple = inflater.inflate(
					R.layout.translation_simple_row, null);
			favouriteViewMap.put(wd.getId(), line_simple);

			content.addView(line_simple, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			final LinearLayout simple_layout = (LinearLayout) line_simple
					.findViewById(R.id.simple);
			final LinearLayout complex_layout = (LinearLayout) line_simple
					.findViewById(R.id.complex);
			final TextView textOriginal = (TextView) line_simple
					.findViewById(R.id.textOriginal);

			// Text From Section
			TextView fromText = (TextView) line_simple
					.findViewById(R.id.fromText);

			// Hebrew source text is aligned by OS release string: a release containing "2.2" such
			// as "2.2.1" aligns right, while "4.0" aligns left.
			if (language_from.getLanguageCode().trim().toLowerCase()
					.equals("he")) {
				if (!Build.VERSION.RELEASE.contains("2.2")) {

					fromText.setGravity(Gravity.LEFT);
					textOriginal.setGravity(Gravity.LEFT);

				} else {

					fromText.setGravity(Gravity.RIGHT);

					textOriginal.setGravity(Gravity.RIGHT);

				}
				fromText.setTypeface(face);
				fromText.setText(ArabicUtilities.reshapeSentence(wd.getWord())
						.trim());
				textOriginal.setTypeface(face);
				textOriginal.setText(ArabicUtilities.reshapeSentence(
						wd.getWord()).trim());
			} else if (language_from.getLanguageCode().trim().toLowerCase()
					.equals("ar")) {

				fromText.setTypeface(face);
				fromText.setGravity(Gravity.RIGHT);
				fromText.setText(ArabicUtilities.reshapeSentence(wd.getWord())
						.trim());

				textOriginal.setTypeface(face);
				textOriginal.setText(ArabicUtilities.reshapeSentence(
						wd.getWord()).trim());
				textOriginal.setGravity(Gravity.RIGHT);
				translation_from.setTypeface(face);

			} else {
				fromText.setText(wd.getWord());
				textOriginal.setText(wd.getWord());
			}

			// Text To Section
			toText = (TextView) line_simple.findViewById(R.id.toText);

			// Phonetics section
			phonetics = (TextView) line_simple.findViewById(R.id.phonetictext);

			// Relative Layout Section
			phonetciscontainerLayout = (RelativeLayout) line_simple
					.findViewById(R.id.seconsdphonetic);

			view_containerLayout = (RelativeLayout) line_simple
					.findViewById(R.id.view_generation);

			// For Arabic or Hebrew targets, the Arabic question mark U+061F is padded with spaces
			// before reshaping, so it stands as a separate token.
			if (language_to.getLanguageCode().trim().toLowerCase().equals("ar")
					|| language_to.getLanguageCode().trim().toLowerCase()
							.equals("he")) {
				toText.setTypeface(face);
				toText.setGravity(Gravity.RIGHT);
				toText.setText(ArabicUtilities.reshapeSentence(wd
						.getWord_translated().replace("\u061f", " \u061f ")
						.trim()));

				// Empty phonetics hides the phonetic container, and in this branch the
				// view_generation container as well. An exception from getPhonetics is printed and
				// leaves both views as inflated.
				try {
					if (wd.getPhonetics().toString().length() != 0) {
						phonetciscontainerLayout.setVisibility(View.VISIBLE);
						view_containerLayout.setVisibility(View.VISIBLE);
						phonetics.setText(wd.getPhonetics());
					} else {
						// In case of no phoentic handle in this section
						phonetciscontainerLayout.setVisibility(View.GONE);
						view_containerLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				toText.setText(wd.getWord_translated());
				try {
					// The non-RTL branch toggles only the phonetic container; view_generation
					// keeps its inflated visibility.
					if (wd.getPhonetics().toString().length() != 0) {
						phonetciscontainerLayout.setVisibility(View.VISIBLE);
						phonetics.setText(wd.getPhonetics());
					} else {
						phonetciscontainerLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			ImageView countryIcon = (ImageView) line_simple
					.findViewById(R.id.countryIcon);
			// Loads the flag asset named after the target code, e.g. "de" reads "de.png". A
			// missing or unreadable asset is ignored and the icon keeps its layout image, while
			// try-with-resources closes the stream.
			try (InputStream flag = Favorites.this.getResources().getAssets()
					.open(language_code_to + ".png")) {
				countryIcon.setImageBitmap(BitmapFactory.decodeStream(flag));
			} catch (Exception e) {
			}

			final ImageView favorites = (ImageView) line_simple
					.findViewById(R.id.favorites);
			// Rows whose id is in the stored list start with the selected favorite icon.
			if (fav_ids.contains("" + wd.getId())) {
				favorites.setImageDrawable(getResources().getDrawable(
						R.drawable.btn_fave_sel));
			}

			// Toggles the favorite and persists the whole id string. Removal rebuilds it with a
			// trailing comma per id: with "3,7", removing 3 stores "7,". Adding appends ",id":
			// "7," plus 9 becomes "7,,9", which splits to ["7","","9"].
			favorites.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					click = true;
					if (fav_ids.contains("" + wd.getId())) {

						favorites.setImageDrawable(getResources().getDrawable(
								R.drawable.selection_favorites));
						// List.remove(Object) drops only the first matching string.
						fav_ids.remove("" + wd.getId());
						favorites_ids = "";
						for (String fav : fav_ids) {
							favorites_ids += fav + ",";
						}
					} else {
						favorites.setImageDrawable(getResources().getDrawable(
								R.drawable.btn_fave_sel));
						favorites_ids += "," + wd.getId();
						fav_ids.add("" + wd.getId());

					}
					Prefferences.put(Favorites.this,
							Const.PREFFS_FAVORITES_IDS, favorites_ids);

					// Runs after both add and remove, so any tap on a favorite button hides its
					// row for the rest of this screen's life.
					if (UtilValidate.isNotNull(favouriteViewMap.get(wd.getId()))) {
						
						favouriteViewMap.get(wd.getId()).setVisibility(View.GONE);
					}	
				}
			});

			final ImageView play = (ImageView) line_simple
					.findViewById(R.id.play);
			final ImageView stop = (ImageView) line_simple
					.findViewById(R.id.stop);
			final ImageView loop = (ImageView) line_simple
					.findViewById(R.id.loop);
			ImageView share = (ImageView) line_simple
					.findViewById(R.id.share);
			// Passes the translated word through preferences under "shareword" before starting
			// SharingPageActivity, which is where it is read back.
			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent tosharepage = new Intent(Favorites.this,
							SharingPageActivity.class);
					Prefferences
							.putShareWord(getApplicationContext(), "shareword",
									wd.getWord_translated().toString());
					startActivity(tosharepage);
				}
			});

			// Stops the MediaPlayer path; any exception, such as mp being null or already
			// released, is swallowed after the buttons have swapped.
			stop.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					try {

						stop.setVisibility(View.GONE);
						play.setVisibility(View.VISIBLE);
						mp.stop();
						mp.seekTo(0);
						cStop();
					} catch (Exception e) {
					}
				}
			});

			// Build.VERSION.SDK is a string and is parsed here. From API 8 on, the stop listener
			// above is replaced by one that releases the SoundPool. The play listener is attached
			// only inside this branch, so below API 8 play has no listener.
			if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
				stop.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						try {

							stop.setVisibility(View.GONE);
							play.setVisibility(View.VISIBLE);
							soundPool.release();
							cStop();
						} catch (Exception e) {
						}

					}
				});

				play.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi")
					public void onClick(View arg0) {

						try {

							// Marks the session active; onPause hands this value to cEnd.
							active = "true";
							actives = true;
							DBManagerAudio.savePhrase(wd.getId(),
									Favorites.this);

							// Measure the saved audio file and its duration
							File sdCardRoot = Environment
									.getExternalStorageDirectory();
							// The file's size is only logged; playback itself reads
							// Const.TEMPORARY_AUDIO.
							File audioFile = new File(sdCardRoot,
									"temporary_lingo.mp3");
							long audioFileSize = audioFile.length();

							Log.d(TAG, "SIZE OF AUDIO FILE >>>>>>>>"
									+ audioFileSize);

							// The MediaPlayer exists only to read the duration in milliseconds and
							// is released at once. If create returns null, getDuration throws, the
							// exception is printed and audioFileDuration keeps its previous value,
							// 0 on the first play.
							mp = MediaPlayer.create(Favorites.this, Uri
									.parse(Const.TEMPORARY_AUDIO));
							audioFileDuration = mp.getDuration();
							mp.release();
							Log.d(TAG, "AUDIO FILE DURATION >>>>>>>>"
									+ audioFileDuration);
						} catch (Exception e) {

							e.printStackTrace();
						}
						// A new SoundPool is created on every play tap and the previous one is
						// released; stop releases whichever is current.
						if (soundPool != null)
							soundPool.release();
						// Up to four simultaneous streams on the music stream; the previous pool
						// was released just above, so only one pool is alive at a time.
						soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC,
								0);

						AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
						volume = audioManager
								.getStreamVolume(AudioManager.STREAM_MUSIC);

						// load is asynchronous; the listener set below fires when decoding ends,
						// and the sound is driven by the native calls there.
						soundPool.load(Const.TEMPORARY_AUDIO, 1);

						rate = Prefferences.getSoundPlaybackSpeed(
								getApplicationContext(),
								"soundSpeed");
						Log.d(TAG, "Playback Rate in the Translation class ......"
								+ rate);

						// Re-reads the speed on completion. When not looping it sets the
						// frequency, starts cPlayDSPSine and sets it again; when looping it uses
						// cPlayDSPTriangle instead. The buttons then switch to stop.
						soundPool
								.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
									public void onLoadComplete(
											SoundPool soundPool, int sampleId,
											int status) {
										if (!isLooping) {

											rate = Prefferences
													.getSoundPlaybackSpeed(
															getApplicationContext(),
															"soundSpeed");
											Log.e("palybackspeed", rate + "");
											cSetChannelFrequency(0, rate);
											cPlayDSPSine();
											cGetChannelFrequency();

											cSetChannelFrequency(0, rate);

										} else {
											rate = Prefferences
													.getSoundPlaybackSpeed(
															getApplicationContext(),
															"soundSpeed");
											cSetChannelFrequency(0, rate);
											cPlayDSPTriangle();
											cSetChannelFrequency(0, rate);
											cGetChannelFrequency();
										}

										stop.setVisibility(View.VISIBLE);
										play.setVisibility(View.GONE);

										long targetTime;
										// targetTime is the current system
										// time + duration of the audio file
										// at the current playback rate
										long currentSysTime = System
												.currentTimeMillis();
										long currentPlaybackDuration = 0;
										// Real-time length at the chosen speed: a 4000 ms file at
										// rate 2.0 gives 2000 ms, and at rate 0.5 gives 8000 ms.
										currentPlaybackDuration = (long) (audioFileDuration / rate);
										targetTime = currentPlaybackDuration + currentSysTime;

										// thread started to wait until the
										// playback duration has passed
										new Thread() {
											public void run() {
												while (System
														.currentTimeMillis() < targetTime) {
													try {
														sleep(1000);
													} catch (InterruptedException e) {
														Log.e(TAG,
																"exception occured in the playback thread "
																		+ e);

													}
												}
												Log.e(TAG,
														"@@@@@@@@@@@@@@@@@@@ GOING TO STOP @@@@@@@@@@@@@@@@@@@@@");

												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														if (!isLooping) {
															stop.setVisibility(View.GONE);
															play.setVisibility(View.VISIBLE);
														}
													}
												});
											}
										}.start();
									}
								});
					}
				});
			}

			// Changes the shared flag for every row; it affects the next load callback and any
			// timer thread still waiting.
			loop.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					if (isLooping) {
						loop.setImageDrawable(getResources().getDrawable(
								R.drawable.selection_loop));
						isLooping = false;
					} else {
						isLooping = true;
						loop.setImageDrawable(getResources().getDrawable(
								R.drawable.btn_loop_sel));
					}

				}
			});

			ImageView enlarge = (ImageView) line_simple
					.findViewById(R.id.enlarge);
			// Hides the list and shows the vertical picture, and installs a tap handler that
			// brings the list back.
			enlarge.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					fullscreen_pic.setVisibility(View.GONE);
					list.setVisibility(View.GONE);
					fullscreen_pic_vertical.setVisibility(View.VISIBLE);
					fullscreen_pic_vertical
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View arg0) {
									fullscreen_pic.setVisibility(View.GONE);
									list.setVisibility(View.VISIBLE);
									fullscreen_pic_vertical
											.setVisibility(View.GONE);
								}
							});
				}

			});

			// Expanding unlocks orientation so onConfigurationChanged can enlarge the picture,
			// fills the shared translation views with this word, and turns looping off. It then
			// toggles this row and collapses the previously selected row before recording this
			// one.
			simple_layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					getParent().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

					hasSelected = true;
					translation.setText(wd.getWord_translated());
					translation_from.setText(wd.getWord());

					isLooping = false;
					loop.setImageDrawable(getResources().getDrawable(
							R.drawable.selection_loop));

					if (simple_layout.getVisibility() == View.VISIBLE) {

						simple_layout.setVisibility(View.GONE);
						complex_layout.setVisibility(View.VISIBLE);
					}

					else {
						simple_layout.setVisibility(View.VISIBLE);
						complex_layout.setVisibility(View.GONE);
					}

					if (null != last_select) {
						last_select.findViewById(R.id.simple).setVisibility(
								View.VISIBLE);
						last_select.findViewById(R.id.complex).setVisibility(
								View.GONE);
					}
					last_select = line_simple;

					try {

						// Any exception from stopping mp is swallowed, so the selection change
						// completes regardless of player state.
						mp.stop();
					} catch (Exception e) {

					}
				}
			});

			// Collapsing locks portrait again and clears hasSelected, so later rotations leave the
			// layout alone.
			complex_layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					getParent().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					hasSelected = false;

					if (simple_layout.getVisibility() == View.VISIBLE) {
						simple_layout.setVisibility(View.GONE);
						complex_layout.setVisibility(View.VISIBLE);
					}

					else {
						simple_layout.setVisibility(View.VISIBLE);
						complex_layout.setVisibility(View.GONE);
						Log.d("pe complex ", "pe complex");
					}
					if (null != last_select) {
						last_select.findViewById(R.id.simple).setVisibility(
								View.VISIBLE);
						last_select.findViewById(R.id.complex).setVisibility(
								View.GONE);
					}
					last_select = line_simple;
				}
			});
		}

		// Keeps the soft keyboard hidden when the window is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	// Handles Screen Orientation Changes
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.d("ON CONFIG CHANGED ", "ON CONFIG CHANGED");
		if (hasSelected) {
			ImageView view = (ImageView) findViewById(R.id.image);
			LinearLayout imageContainer = (LinearLayout) findViewById(R.id.imageContainer);

			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				

				if (getResources().getBoolean(R.bool.ishdpi)) {
					RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, 160);
					layoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					imageContainer.setLayoutParams(layoutparam);

					translation.setTextSize(36);
					fullscreen_pic_vertical.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
					// Landscape branches invalidate the container after new params; portrait
					// branches rely on setLayoutParams alone.
					imageContainer.invalidate();
				} else if (getResources().getBoolean(R.bool.ismdpi)) {
					RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, 120);
					layoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					imageContainer.setLayoutParams(layoutparam);

					translation.setTextSize(28);
					fullscreen_pic_vertical.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
					imageContainer.invalidate();
				} else {

					RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, 240);
					layoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					imageContainer.setLayoutParams(layoutparam);

					translation.setTextSize(36);
					fullscreen_pic_vertical.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
					imageContainer.invalidate();
				}

			} else {
				if (getResources().getBoolean(R.bool.ishdpi)) {
					RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, 113);
					layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					imageContainer.setLayoutParams(layoutparams);

					translation.setTextSize(32);
					fullscreen_pic_vertical.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);

				} else if (getResources().getBoolean(R.bool.ismdpi)) {
					RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, 85);
					layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					imageContainer.setLayoutParams(layoutparams);

					translation.setTextSize(28);
					fullscreen_pic_vertical.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);

				} else {
					RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, 170);
					layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					imageContainer.setLayoutParams(layoutparams);

					translation.setTextSize(32);
					fullscreen_pic_vertical.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * Menu toggles the tab bar. Back opens TabHostActivity and finishes, then still falls through
	 * to the superclass result, while volume keys are consumed.
	 */
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (keycode == KeyEvent.KEYCODE_MENU) {

			// The tab bar view comes from Quabera.getID(); menu toggles it between visible and
			// invisible.
			tabHider = Quabera.getID();
			Log.e("Favorites", "Tab" + tabHider.getVisibility());
			if (tabHider.getVisibility() == TabHost.VISIBLE) {
				tabHider.setVisibility(TabHost.INVISIBLE);

			} else {
				tabHider.setVisibility(TabHost.VISIBLE);
			}
		}

		 if (keycode == KeyEvent.KEYCODE_BACK) {
	     Intent tocategorie = new Intent(this,TabHostActivity.class);
		  startActivity(tocategorie);
		  finish();
		  }
		 
			// Volume keys adjust the music stream, and the event ends here.
			if (keycode == KeyEvent.KEYCODE_VOLUME_UP) {
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				return true;
			}

			if (keycode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				return true;
			}
		return super.onKeyDown(keycode, event);
	}

	/*
	 * Handler that calls cUpdate() every 50 ms until the channel starts
	 * playing, then applies the playback rate.
	 */

	private Handler mUpdateHandler = new Handler() {
		// Never reset, so once the channel has been seen playing the handler stops rescheduling
		// itself; a later onResume then triggers a single cUpdate and a rate update.
		private boolean isChannelPlaying = false;
		public void handleMessage(Message msg) {
			cUpdate();
			if (!isChannelPlaying && cGetIsChannelPlaying()) {
				isChannelPlaying = true;
			}
			// Clearing pending messages before rescheduling keeps at most one update pending, even
			// if onResume queued another.
			removeMessages(0);
			if (!isChannelPlaying) {
				sendMessageDelayed(obtainMessage(0), 50);
			}
			if (isChannelPlaying) {
				cSetChannelFrequency(0, rate);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(Tag, "On Resume called");
		// Start fmodaudiotrack First
		mFMODAudioDevice.start();
		Log.i(Tag, "mFmodaudiodevice started");
		// Start C code by creating Sound Object
		cBegin();
		Log.i(Tag, "CBeginCalled");

		// Start the update handler
		mUpdateHandler.sendMessageDelayed(mUpdateHandler.obtainMessage(0), 0);
		Log.i(Tag, "mHandler.sendMessage");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(Tag, "On Destroy  called");
		if (soundPool != null)
			soundPool.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(Tag, "On Pause called");
		// Unregister Update Handler
		mUpdateHandler.removeMessages(0);
		Log.i(Tag, "mHandler.removeMessagecalled");
		// Release C Object
		cEnd(active);
		Log.i(Tag, "Cend()called");
		// Stop the FMOD audio device
		mFMODAudioDevice.stop();
		Log.i(Tag, "mFmodaudio device stopped");
		active = "false";

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(Tag, "On stop called");
	}
}
