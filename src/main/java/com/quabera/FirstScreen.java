/*
 * Splash screen that prepares the two databases before the main tabs open. After starting crash
 * reporting and a Flurry session, a worker thread waits one second. It then checks the words and
 * audio database files in the external-storage folder, copying each one from assets when the check
 * fails. Progress bar updates are posted through the handler. On the UI thread both files are
 * checked again. On success the target language is stored as JSON under "languageTo" and
 * TabHostActivity opens; otherwise a dialog reports the failure and closes the splash. installDb
 * is a separate path that downloads a database from Const.REMOTE_DB.
 */
package com.quabera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.quabera.model.Language;
import com.quabera.utils.Const;
import com.quabera.utils.DBManagerWords;
import com.quabera.utils.HttpConnectionUtils;
import com.quabera.utils.Prefferences;
import com.quabera.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FirstScreen extends Activity {
	private static String TAG = "FirstScreen";
	/**
	 * Bytes copied across all asset copies. It is static, so the count carries over between the
	 * two copies and into any later FirstScreen in the same process; progress runnables read it on
	 * the UI thread.
	 */
	private static int length = 0;
	/**
	 * Set only when the audio asset is copied, to the words size plus the byte count the audio
	 * stream reports as available; it is only logged.
	 */
	private static double DBTOTALSIZE = 0;

	TextView text = null;
	ProgressBar pb = null;
	/**
	 * Created with the activity on the main thread, so every post from the worker thread runs on
	 * the UI thread, where views may be touched.
	 */
	Handler handler = new Handler();
	LinearLayout parentLinear = null;
	/**
	 * Keeps installDb from showing a second no-network dialog. It is set inside the posted
	 * runnable, so it only takes effect once that runnable has run.
	 */
	boolean isInternetPopupOn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Crash reporting is set up first, so it is active for the rest of onCreate.
		Crittercism.init(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		
		//Starts Flurry session with your project's API key.
		
		FlurryAgent.onStartSession(this, Const.getFlurryId(this));
		Log.d("flurry " ,Const.getFlurryId(this) );
		Log.e("FirstScreen", "In 1");

		// Logs an event with Flurry
		FlurryAgent.onEvent("Splash", null);

		parentLinear = (LinearLayout) findViewById(R.id.parent_linear);
		text = (TextView) findViewById(R.id.text);
		pb = (ProgressBar) findViewById(R.id.progress);

		// File checks and copies run off the UI thread; every view change below goes through the
		// handler.
		new Thread() {
			public void run() {
				try {
					// Keeps the splash visible for at least a second; an interrupt only ends the
					// wait early.
					Thread.sleep(1000);
				} catch (Exception e) {

				}

		        // The words database is handled before audio. A copy failure is only logged, and
		        // the final check below decides the outcome.
		        if (!checkDB(Const.DB_WORDS_NAME)) {
					Log.e(TAG, "lingo.sql not installed");
					copyDBfromAssetFolder(Const.WORD_DB_NAME);
				}else{
					Log.e(TAG, "lingo.sql installed");
				}
				
				handler.post(new Runnable() {
					public void run() {
						// Resets the bar after the words step. The shared length counter is not
						// reset, so the next progress update reflects the bytes of both copies.
						pb.setProgress(0);
					}
				});

		        if (!checkDB(Const.DB_AUDIO_NAME)) {
					Log.e(TAG, "Audio.sql not installed");
					copyDBfromAssetFolder(Const.AUDIO_DB_NAME);

				}else{
					Log.e(TAG, "audio.sql installed");
				}
				
				handler.post(new Runnable() {
					public void run() {					

						Log.d("BEFORE CHECK ", "BEFORE CHECK ");
						// The next screen opens only when both files pass the size check;
						// otherwise a message says so and OK closes the splash.
						if (checkDB(Const.DB_WORDS_NAME)
								&& checkDB(Const.DB_AUDIO_NAME)) {
							Language languageTo;
							try {
								// Exceptions from the folder name, the language lookup or storing
								// the JSON are printed and do not stop navigation; "languageTo"
								// then keeps its previously stored value.
								Const.LINGO_FOLDER_NAME = getString(R.string.folder);
								languageTo = DBManagerWords.getLanguageByCode(
										getString(R.string.code), FirstScreen.this);	

								Prefferences.put(FirstScreen.this,
										"languageTo",
										languageTo.toJsonString());
								Log.d("language to  >>>>>>>>>>>>>>>>>>>> ",
										languageTo.getLanguageName());
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (checkDB(Const.DB_WORDS_NAME)
									&& checkDB(Const.DB_AUDIO_NAME)) {

								Intent categories = new Intent(FirstScreen.this,
										 TabHostActivity.class);
								// finish() after starting the tabs removes the splash from the
								// back stack, so Back does not return to it.
								startActivity(categories);
								
								FirstScreen.this.finish();
							}

						} else {
							new AlertDialog.Builder(FirstScreen.this)
									.setTitle("Installation failed")
									.setMessage("The databases could not be copied to the storage. Please check the storage and try again.")
									.setNeutralButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0, int arg1) {
											finish();
										}
									}).create().show();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * check the audio and word database is installed or not
	 * 
	 * @param database
	 * @return true : installed , false : not installed
	 */
	public boolean checkDB(String database) {
		// The path is built from folder plus name with no separator, so the database names begin
		// with "/".
		File file = new File(Environment
				.getExternalStorageDirectory()
				+ "/" + Const.LINGO_FOLDER_NAME + database);
		Log.e("File name", "" + file.getAbsolutePath());
		Log.e("File size", "" + file.length());
		boolean isDBInstalled = false;
		double size;
		// The words name selects the words size threshold; every other name, audio included, uses
		// the audio threshold.
		if (database.equals(Const.DB_WORDS_NAME)) {
			size = Const.REMOTE_WORDS_SIZE;
			Log.e("db", "Word DB");
		} else {
			size = Const.REMOTE_AUDIO_SIZE;
		}
		// The file must be strictly larger than the threshold. A missing file reports length 0 and
		// fails here too, so the exists test below is a second guard.
		if (file.length() > size) {
			isDBInstalled = true;
		}

		if (file.exists() && isDBInstalled) {
			Log.d("Already exists", "DATABASE ALREADY EXISTS " + database);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * copy the database from assets folder
	 * 
	 * @param DbName
	 */
	public void copyDBfromAssetFolder(String DbName) {
		// UI setup is posted because this method runs on the worker thread.
		handler.post(new Runnable() {
			public void run() {
				pb.setVisibility(View.VISIBLE);
				pb.setMax(100);
			}
		});

		
		File folder = new File(Environment.getExternalStorageDirectory() + "/"
				+ Const.LINGO_FOLDER_NAME);
		// The mkdirs result is not checked; if the folder cannot be made, opening the output
		// stream throws and the catch below logs it.
		if (!folder.exists()) {
			folder.mkdirs();
		}

		Log.e("@@@absolute path ", "" + folder.getAbsolutePath());
		Log.e("@@@@", "Creating file");
		AssetManager assets = getResources().getAssets();
		InputStream inStream = null;
		OutputStream outStream = null;
		try {
			inStream = assets.open(DbName); // input file
			if (DbName.equals(Const.AUDIO_DB_NAME)) {
				DBTOTALSIZE = Const.REMOTE_WORDS_SIZE + inStream.available();
			}
			Log.e("****", "" + DbName + DBTOTALSIZE);
			// The asset name picks the destination: the audio asset goes to DB_PATH_AUDIO and any
			// other asset to DB_PATH_WORDS.
			if (DbName.equals(Const.AUDIO_DB_NAME)) {
				Log.e("****In cke", "audio db");
				outStream = new FileOutputStream(Const.DB_PATH_AUDIO); // output
																		// file
			} else {
				Log.e("****In cke", "word db");
				outStream = new FileOutputStream(Const.DB_PATH_WORDS); // output
																		// file
			}
			byte[] buffer = new byte[1024];
			Log.e("xxxxFirst Screen", "Before While loop copy");
			int read;
			// Copies in 1 KB chunks until read returns -1 at the end of the stream.
			while ((read = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, read);
				// total bytes copied over both databases
				length += read;

				Log.e("@@@@", "In while " + DbName + length);

				// One runnable is posted per chunk. It reads the static length when it runs, not
				// when it was posted, so several runnables may show the same later total.
				handler.post(new Runnable() {
					public void run() {
						try {
							// Bytes so far as a share of REMOTE_TOTAL_SIZE, scaled to the bar's 0
							// to 100 range; any error while updating is ignored.
							double progress = (length / Const.REMOTE_TOTAL_SIZE) * 100;
							Log.e("@@@@@Progres", "progress" + progress);
							pb.setProgress((int) progress);
						} catch (Exception e) {

						}
					}
				});
			}// Cleaning
			Log.e("xxxxFirst Screen", "After  While loop copy" + DbName);
			// The output is flushed and closed only on success. On failure the catch closes both
			// streams quietly and returns without rethrowing.
			inStream.close();
			outStream.flush();
			outStream.close();
			Log.e("xxxxFirst Screen", "End of copying db");
		}catch (Exception e) {
			Log.e(TAG + "Exception", "" + e);
			try {
				if (inStream != null) inStream.close();
				if (outStream != null) outStream.close();
			} catch (Exception closing) {
			}
		}		 
	}

	/**
	 * install the audio/word database
	 * 
	 * @param database
	 */
	public void installDb(final String database) {
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ Const.LINGO_FOLDER_NAME + database);
		boolean isDBInstalled = false;
		double size;
		if (database.equals(Const.DB_WORDS_NAME)) {
			size = Const.REMOTE_WORDS_SIZE;
		} else {
			size = Const.REMOTE_AUDIO_SIZE;
		}
		if (file.length() > size) {
			isDBInstalled = true;
		}

		// This is the same strictly-larger size test as checkDB; when it passes, nothing is
		// downloaded.
		if (file.exists() && isDBInstalled) {
			Log.d("Already exists", "DATABASE ALREADY EXISTS " + database);
		} else {
			// The dialog appears only while the flag is unset, but the download below is still
			// attempted; the dialog's OK closes the activity.
			if (!Utils.hasInternet(this) && !isInternetPopupOn) {
				handler.post(new Runnable() {
					public void run() {
						new AlertDialog.Builder(FirstScreen.this)
								.setTitle("No network connection")
								.setMessage(
										"Please connect to the internet and try again later.")
								.setNeutralButton("OK",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												finish();
											}

										}).create().show();
						isInternetPopupOn = true;
					}
				});
			}
			Log.d("IN", "INSTALL DATABASE");

			handler.post(new Runnable() {
				public void run() {
					pb.setVisibility(View.VISIBLE);
					pb.setMax(100);
				}
			});

			try {
				// Waits two seconds before opening the remote stream, whose URL is Const.REMOTE_DB
				// followed by the database name.
				Thread.sleep(2000);
				InputStream is;
				is = HttpConnectionUtils.readFromUrlIS(Const.REMOTE_DB
						+ database);
				Log.d("url ",Const.REMOTE_DB
						+ database);
				File folder = new File(Environment.getExternalStorageDirectory()
						+ "/" + Const.LINGO_FOLDER_NAME);
				File f = new File(Environment.getExternalStorageDirectory()
						+ "/" + Const.LINGO_FOLDER_NAME + database);
				if (!folder.exists()) {
					folder.mkdirs();

				}

				// createNewFile returns false for an existing file, which the FileOutputStream
				// opened next then truncates and overwrites.
				f.createNewFile();
				Log.e("absolute path ", "" + f.getAbsolutePath());
				FileOutputStream fos = new FileOutputStream(f.getAbsolutePath());
				byte buf[] = new byte[1024];
				int len;
				// downloaded grows by 1024 per read whatever len is, starting at -1023; after 100
				// reads it is -1023 + 102400 = 101377.
				long downloaded = -1023;
				int i = 0;
				while ((len = is.read(buf)) >= 0) {
					fos.write(buf, 0, len);
					downloaded += 1024;
					i++;
					final long download = downloaded;
					// Progress is posted every 100th read, as downloaded over the expected size of
					// this database, times 100.
					if ((i % 100) == 0) {
						handler.post(new Runnable() {
							public void run() {
								try {
									double total = 0;
									if (database.equals(Const.DB_WORDS_NAME)) {
										total = Const.REMOTE_WORDS_SIZE;
									} else {
										total = Const.REMOTE_AUDIO_SIZE;
									}
									double progress = (download / total) * 100;
									pb.setProgress((int) progress);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
					}

				}
				is.close();
				fos.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}

	}

	@Override
	public void onStop() {
		// Ends the Flurry session begun in onCreate; onStop runs when the splash finishes as well
		// as when it is only hidden.
		super.onStop();
		// Stops Flurry session.
		FlurryAgent.onEndSession(this);
	}

}
