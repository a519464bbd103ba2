/*
 * Search screen for translated phrases. A search-button press or an edit of the search field picks
 * an alphabet id from the language settings and runs DBManagerWords.getWordsSearched on a worker
 * thread. The result is posted back through handler into words, and populateList then builds one
 * row per result, each with favourite, share, play, stop, loop and enlarge controls. Rows share
 * the favourites state (fav_ids and favorites_ids), the playback state (soundPool, rate,
 * isLooping, active) and last_select. Native audio follows the lifecycle: onResume starts the FMOD
 * device, calls cBegin and starts mUpdateHandler polling, and onPause undoes these in reverse
 * order.
 */
package com.quabera;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.quabera.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.fmod.FMODAudioDevice;

/**
 * Runs as a child activity: onCreate and the row tap listeners call getParent() to set the screen
 * orientation, so a null parent would throw there.
 */
public class Search extends MenuHelperActivity {
	
	/**
	 * Search results; replaced only inside runnables posted to the UI thread, and read by
	 * populateList to build the rows.
	 */
	ArrayList<WordsTranslation> words = new ArrayList<WordsTranslation>();
	
	
	/**
	 * FMOD ADDON
	 */
	private FMODAudioDevice mFMODAudioDevice = new FMODAudioDevice();
	
	
	private static String Tag = Search.class.getName();

	/**
	 * FMOD ADDON
	 */
	static 
	{ 
		// Both libraries load when the class is first initialised, before any of the native
		// methods declared at the end can be called; a missing library fails class loading with
		// UnsatisfiedLinkError.
		System.loadLibrary("fmodex");
		System.loadLibrary("main"); 
	}
	
		ImageView categoryImage = null;
		LinearLayout content = null;
		View last_select = null;
		EditText searchField;
	    /**
	     * Code returned by DBManagerWords.getLanguageCode for the target language; it names the
	     * flag asset "<code>.png", is stamped onto each result, and selects the alphabet for typed
	     * searches.
	     */
	    String language_code_to = "";
	    
	    /**
	     * Comma-joined favourite ids as stored under Const.PREFFS_FAVORITES_IDS; fav_ids holds the
	     * same ids as a list, and the favourite click keeps the two in step.
	     */
	    String favorites_ids		= "";
		String[] ids 				= {};
		/**
		 * Filled only by the search-button handler, so before the first button search it is empty
		 * and no row is marked as a favourite.
		 */
		ArrayList<String> fav_ids	= new ArrayList<String>();
		
		Language language_to	= null;

		private LinearLayout tabHider;
		MediaPlayer mp = null;
		boolean isLooping = false;
		/**
		 * Set on the UI thread just before a worker thread starts; the worker reads it when it
		 * calls getWordsSearched.
		 */
		int alphabet_id;
		Handler handler = new Handler();
		Button searchButton;
		Language language_from	= null;
		TextView translation;
		TextView translation_from;
		RelativeLayout fullscreen_pic = null;
		RelativeLayout fullscreen_pic_vertical = null;        
		LinearLayout list = null;
		/**
		 * True after a row's simple view is tapped and false after its complex view is tapped;
		 * onConfigurationChanged resizes the layout only while it is true.
		 */
		boolean hasSelected = false;
		 
		private static final String FONTS_LOCATION_PATH 	= "fonts/DejaVuSans.ttf";
		/**
		 * Click counter for the search field; only its parity matters, because every second click
		 * resets it to 0 and toggles the keyboard.
		 */
		public int countofisclick=0;
		TextView toText;
		TextView phonetics;
		RelativeLayout phonetciscontainerLayout,view_containerLayout;
		/** Sound Speed */
		float rate;
		/** Sound Pool */
		public SoundPool soundPool;
		/**
		 * Replaced on each play press by the current music-stream volume index read from
		 * AudioManager.
		 */
		float volume=1.0f;
		/** Audio File Duration */
		long audioFileDuration;
		private static final String TAG = "Search";
		/** Boolean to check if the sound icon is clicked */
		boolean actives=false;
		/**
		 * Set to "true" by a play press, passed to cEnd in onPause, then set back to "false".
		 */
		String active = new String("false"); 
		
		/** Parameters for Flury Analysis */
	    HashMap<String,String> flurryParams = new HashMap<String,String>();
		
	    /**
	     * Stays null unless the target language code is "ar" or "he", in which case onCreate loads
	     * the DejaVuSans font from assets.
	     */
	    Typeface face		= null;
		
	/**
	 * Order matters here: the layout is set before any lookup, and language_from, language_to and
	 * language_code_to must be loaded before the listeners that read them can run.
	 */
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        setContentView(R.layout.search);
        
        fullscreen_pic = (RelativeLayout) findViewById(R.id.fullscreen_pic);
    	fullscreen_pic_vertical = (RelativeLayout) findViewById(R.id.fullscreen_pic_vertical);
    	list = (LinearLayout) findViewById(R.id.list);
        
        // Tapping the portrait full-screen panel toggles the keyboard and brings the list back;
        // the enlarge button in each row later replaces this listener.
        fullscreen_pic_vertical.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				fullscreen_pic_vertical.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
			}
		});
        
		// The source language is stored as a JSON string under "languageFrom", with "" passed to
		// fromJsonString when it is absent.
		String from = Prefferences.get(Search.this, "languageFrom", "");
		
		language_from = new Language();
		language_from.fromJsonString(from);
        
        language_to			= Utils.getLanguageTo(Search.this);
        
        // This local map hides the field of the same name; only these two language names go with
        // the "Search" event.
        HashMap<String,String> flurryParams	= new HashMap<String,String>();
        flurryParams.put("language_from", language_from.getLanguageName());
        flurryParams.put("language_to", language_to.getLanguageName());
        // Log the search event to Flurry
        FlurryAgent.onEvent("Search", flurryParams);
	      
      content 		= (LinearLayout) findViewById(R.id.content);
	      searchField				= (EditText) findViewById(R.id.searchField);	  
	      searchField.setHint(Utils.translate_command(Const.CMD_SEARCH, this));
	      language_code_to = DBManagerWords.getLanguageCode(Utils.getLanguageTo(this).getLanguageId());
	      
	      
	      translation 	= (TextView) findViewById(R.id.translation);
	      translation_from 	= (TextView) findViewById(R.id.translation_from);
	      
			
			
			
			translation 	= (TextView) findViewById(R.id.translation);
		      translation_from 	= (TextView) findViewById(R.id.translation_from);
			
			// Search starts locked to portrait; tapping a row's simple view unlocks the
			// orientation, and tapping its complex view locks it again.
			getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			
			
			// Only an "ar" or "he" target gets the bundled font on the translation header, and
			// those two codes also send populateList down its right-aligned, reshaped branch.
			if(language_to.getLanguageCode().trim().toLowerCase().equals("ar")||language_to.getLanguageCode().trim().toLowerCase().equals("he"))
			{
				face = Typeface.createFromAsset(getAssets(), FONTS_LOCATION_PATH);
				translation 	.setTypeface(face);
			}
			
	      
	      searchButton = (Button) findViewById(R.id.searchButton);
	      searchButton.setText(Utils.translate_command(Const.CMD_SEARCH, this));
	      searchButton.setOnClickListener(new OnClickListener() {
	    	  public void onClick(View arg0) {

		    	   // Button search: the alphabet comes from the source language. For example "ru"
		    	   // gives 2, "ja" gives 3, "ko" gives 4, "zh" gives 5, and "en" stays at 1.
		    	   alphabet_id = 1;
		    	  Log.e("language",language_from+" languagefrom code"+language_from.getLanguageCode());
		      
		    	  favorites_ids 		= Prefferences.get(Search.this, Const.PREFFS_FAVORITES_IDS);
		  		  // An empty preference splits into a single empty string, so fav_ids can hold "".
		  		  // The list is rebuilt on each search, so each id is held once.
		  		  ids 				    = favorites_ids.split(",");
		  		  fav_ids.clear();
		  		
		  		  /** Adding values to the fav ids arraylist, which is used for the lable replacement for the favourites images*/
		  		  for(String id : ids) {
		  			 fav_ids.add(id); 
		  		  }
		    	  
		    
		    	  /** Change the alphabet id*/
		    	  language_code_to = DBManagerWords.getLanguageCode(Utils.getLanguageTo(Search.this).getLanguageId());
		    	  alphabet_id = 1;
		  			if(language_from.getLanguageCode().trim().toLowerCase().equals("bg") || language_from.getLanguageCode().trim().toLowerCase().equals("ru") || language_from.getLanguageCode().trim().toLowerCase().equals("uk")){
		  				/*
		  				 * Cyrillic
		  				 */
		  				alphabet_id = 2;
		  			}
		  			else if(language_from.getLanguageCode().trim().toLowerCase().equals("ja"))
		  			{
		  				alphabet_id = 3;
		  			}
		  			else if(language_from.getLanguageCode().trim().toLowerCase().equals("ko"))
		  			{
		  				alphabet_id = 4;
		  			}
		  			else if(language_from.getLanguageCode().trim().toLowerCase().equals("ar") || language_from.getLanguageCode().trim().toLowerCase().equals("bn") || language_from.getLanguageCode().trim().toLowerCase().equals("can") || language_from.getLanguageCode().trim().toLowerCase().equals("zh") || language_from.getLanguageCode().trim().toLowerCase().equals("th") || language_from.getLanguageCode().trim().toLowerCase().equals("hi") ){
		  				alphabet_id = 5;
		  			}
		  			
		  			Log.e(Tag+"alphabet_id=", alphabet_id+"");
		    	  
				    // Dialog 1 is the non-cancellable ProgressDialog from onCreateDialog; only the
				    // posted runnable's dismissDialog(1) closes it, and it does so after the list
				    // is rebuilt.
				    showDialog(1);
				    // The query text is read on the UI thread before the worker starts, because
				    // the worker must not touch views.
				    final String query = searchField.getText().toString();
				    final Thread thread = new Thread() {
				    	public void run() {
				    		// The database query runs off the UI thread. Views and words are touched
				    		// only in the runnable posted back through handler.
				    		final ArrayList<WordsTranslation> found = DBManagerWords.getWordsSearched(query, Search.this,alphabet_id);
				    		
				    		// Code in this block will be invoked from the UI Thread.
				    		Runnable runnable = new Runnable() {
						    	@Override
						    	public void run() {
						    		words = found;
						    		populateList();
						    		
						    		// Hide the loading dialog after populating the list
						    		dismissDialog(1);
						    	}
						    };
						    // handler was created on the UI thread when the activity was built, so
						    // this runnable runs there.
						    handler.post(runnable);
				    	}
				    };
				    
				    thread.start();
	          }
	     });
	      
	      try {
				// Click counting: the first click makes the count 1 and nothing is toggled; the
				// second makes it 2, which is even, so the count goes back to 0 and the keyboard
				// is toggled.
				searchField.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						
						    		  
									countofisclick++;
									if(countofisclick%2==0){
									countofisclick=0;
									((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
									countofisclick=0;
									}
									
									/** Search again whenever the entered text changes */
									searchField.addTextChangedListener(new TextWatcher() {
											@Override
											public void onTextChanged(CharSequence arg0, int arg1, int arg2,
													int arg3) {
											}
											@Override
											public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
													int arg3) {	
											}
											@Override
											public void afterTextChanged(Editable arg0) {	

														  							    	   // Typed searches take the alphabet from
														  							    	   // language_code_to instead of from language_from as
														  							    	   // the button does: "51" or "52" give 2, "35" or "36"
														  							    	   // give 3, and any other code gives 1.
														  							    	   alphabet_id = 1;
														  							    	  Log.e("language",language_from+" languagefrom code"+language_from.getLanguageCode());
														  						
														  							  if(language_code_to.equals("51")|| language_code_to.equals("52"))
														  							    		{
														  							    			alphabet_id = 2;
														  							    		}else if(language_code_to.equals("35"))
														  							    		{
														  							    			alphabet_id = 3;
														  							    		}else if(language_code_to.equals("36"))
														  							    		{
														  							    			alphabet_id = 3;
														  							    		}
														  							  // Skips blank text and text with exactly one
														  							  // non-space character. For example "a" and " a " are
														  							  // skipped, while "ab" and "a b" (two letters once
														  							  // spaces are removed) are searched.
														  							  if(searchField.getText().toString().trim().replace(" ","").length()!=1 && !searchField.getText().toString().trim().equals(""))
														  							  {
														  									final String query = searchField.getText().toString();
														  									final Thread thread = new Thread() {
																						    	public void run() {
																						    		
																						    			final ArrayList<WordsTranslation> found = DBManagerWords.getWordsSearched(query, Search.this,alphabet_id);
																						    		
																						    		// Code in this block will be invoked from the UI Thread.
																						    		Runnable runnable = new Runnable() {
																								    	@Override
																								    	public void run() {
																								    		// Only the result for the text now in the field is shown.
																								    		if(!query.equals(searchField.getText().toString())) return;
																								    		// Typed searches show no loading dialog, unlike the
																								    		// button search, so nothing needs dismissing here.
																								    		words = found;
																								    		populateList();
																								    	}
																								    };
																								    handler.post(runnable);
																						    	}
																						    };
																						    
																						    thread.start();
																							
														  							  }
														  							  
														  							
											}
						});
						    
						
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
	   
	    
	   
	}

	/**
	 * This function is used to populate data in the simple list for the Activity
	 * This function will be called every time for every translation will be called
	 */
	void populateList() {
	      // Every call rebuilds the list from scratch: all old rows are removed, then one row is
	      // inflated and wired for each entry in words.
	      content.removeAllViews();
	      LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      /** Iterating the array list for arranging records*/
	      for(final WordsTranslation wd : words) {
	      // Each result is stamped with the current target-language code before its row is built.
	      wd.setCountry_code_to(language_code_to);
	      /**Getting data into the views */
	      final View line_simple 		= inflater.inflate(R.layout.translation_simple_row, null);
	      content.addView(line_simple,  new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	      final LinearLayout simple 	= (LinearLayout) line_simple.findViewById(R.id.simple);
	      final LinearLayout complex 	= (LinearLayout) line_simple.findViewById(R.id.complex);
	      /**Original word shown on the top of the page*/
	      TextView textOriginal = (TextView) line_simple.findViewById(R.id.textOriginal);
	      TextView fromText 	= (TextView) line_simple.findViewById(R.id.fromText);

	    	// A Hebrew source is reshaped with ArabicUtilities; the gravity is right when
	    	// Build.VERSION.RELEASE contains "2.2" and left otherwise.
	    	if(language_from.getLanguageCode().trim().toLowerCase().equals("he"))
			{
				if (Build.VERSION.RELEASE.contains("2.2")) {
					fromText.setGravity(Gravity.RIGHT);
					textOriginal.setGravity(Gravity.RIGHT);

				} else {
					fromText.setGravity(Gravity.LEFT);
					textOriginal.setGravity(Gravity.LEFT);
				}
				fromText.setTypeface(face);
				fromText.setText(ArabicUtilities.reshapeSentence((wd.getWord()))
						.trim());
				textOriginal.setTypeface(face);

				textOriginal.setText(ArabicUtilities.reshapeSentence(
						(wd.getWord() )).trim());
				
			}
	    	else if(language_from.getLanguageCode().trim().toLowerCase().equals("ar"))
			{
				fromText.setTypeface(face);
				fromText.setGravity(Gravity.RIGHT);
				fromText.setText(ArabicUtilities.reshapeSentence((wd.getWord())).trim());
				textOriginal.setTypeface(face);
				textOriginal.setText(ArabicUtilities.reshapeSentence((wd.getWord())).trim());
				textOriginal.setGravity(Gravity.RIGHT);
				// An Arabic source also applies face to the header view translation_from, not just
				// to this row.
				translation_from.setTypeface(face);
			}
	    	else
	    	{
	    		fromText.setText(wd.getWord());
				textOriginal.setText(wd.getWord());
	    	}
	    	
	    	
	      /**Views for translation in the alternative language*/
	      toText				= (TextView) line_simple.findViewById(R.id.toText);
	      /**Views for the phonetics of the translation */
	      phonetics			    = (TextView) line_simple.findViewById(R.id.phonetictext);
	      phonetciscontainerLayout    = (RelativeLayout) line_simple.findViewById(R.id.seconsdphonetic);
	      view_containerLayout        = (RelativeLayout) line_simple.findViewById(R.id.view_generation);
	      
	      // Targets other than "ar" and "he" show the translation as plain text. The phonetics box
	      // is visible only when the phonetics are non-empty; a null value throws inside the try
	      // and is only logged.
	      if(!language_to.getLanguageCode().trim().toLowerCase().equals("ar")&&!language_to.getLanguageCode().trim().toLowerCase().equals("he"))
			{
	    	  toText.setText(wd.getWord_translated());
	    	  try {
	      	    
	      	    /**The phonetics container is shown only when phonetics are available*/
	      	    
	      	    	if(wd.getPhonetics().toString().length() != 0){
	      	    		phonetciscontainerLayout.setVisibility(View.VISIBLE);
		      	    	phonetics.setText(wd.getPhonetics());
	      	    	}
	      	    	else{
	      	    		phonetciscontainerLayout.setVisibility(View.GONE);
	      	    	}
	      	    	
	      	    }catch (Exception e) {
	      			e.printStackTrace();
	      		}
			}
	      else
	      {
	    	  toText.setTypeface(face);
	    	  toText.setGravity(Gravity.RIGHT);
				// The Arabic question mark U+061F gets a space on each side before reshaping, and
				// the whole translation is right-aligned. Here view_containerLayout is shown or
				// hidden together with the phonetics box.
				toText.setText(ArabicUtilities.reshapeSentence((wd.getWord_translated().replace("\u061f"," \u061f ").trim())));
	    	  try {
	      	    	if(wd.getPhonetics().toString().length() != 0){
	      	    		phonetciscontainerLayout.setVisibility(View.VISIBLE);
	      	    		view_containerLayout.setVisibility(View.VISIBLE);
	      	    		phonetics.setText(wd.getPhonetics());
	      	    	
	      	    	}
	      	    	else{
	      	    		phonetciscontainerLayout.setVisibility(View.GONE);
	      	    		view_containerLayout.setVisibility(View.GONE);
	      	    	}
	      	    	
	      	    }catch (Exception e) {
	      			e.printStackTrace();
	      		}
				
	      }
	      
	      
	      
	      /**To get the images which are shown within the search tab*/
	      ImageView countryIcon = (ImageView) line_simple.findViewById(R.id.countryIcon);
	      // try-with-resources closes the asset stream; if the flag asset is missing, the icon
	      // keeps its layout image and the exception is ignored.
	      try (InputStream flag = getResources().getAssets().open(language_code_to + ".png")) {
			countryIcon.setImageBitmap(BitmapFactory.decodeStream(flag));
	      } catch (Exception e) { }
	      /**Favourite toggle for this translation*/
	      final ImageView favorites = (ImageView) line_simple.findViewById(R.id.favorites);
	      // Ids are compared as strings, so the numeric id is turned into text with "" + id to
	      // match the split preference values.
	      if(fav_ids.contains("" + wd.getId())) {
	    	  favorites.setImageDrawable(getResources().getDrawable(R.drawable.btn_fave_sel));
	      }

		  // Adding a favourite appends ",id"; removing one rebuilds the string with a trailing
		  // comma. Example: "3,7" plus 9 gives "3,7,9", and then removing 7 gives "3,9,".
		  // split(",") drops the trailing empty piece, so a later search reads ["3","9"].
		  favorites.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if(fav_ids.contains("" + wd.getId())) {
					favorites.setImageDrawable(getResources().getDrawable(R.drawable.selection_favorites));
					fav_ids.remove("" + wd.getId());
					favorites_ids = "";
					for(String fav : fav_ids) {
						favorites_ids += fav + ",";
					}
				} else {
					favorites.setImageDrawable(getResources().getDrawable(R.drawable.btn_fave_sel));
					favorites_ids += "," + wd.getId();
					fav_ids.add("" + wd.getId());
				}
				 Prefferences.put(Search.this, Const.PREFFS_FAVORITES_IDS, favorites_ids);
			}
		});
		  	/**
		  	 * Loading the play and stop buttons for the search translations
		  	 */
		  final ImageView play = (ImageView) line_simple.findViewById(R.id.play);
		  final ImageView stop = (ImageView) line_simple.findViewById(R.id.stop);
	      final ImageView loop = (ImageView) line_simple.findViewById(R.id.loop);
	      final ImageView share = (ImageView) line_simple.findViewById(R.id.share);
	      
	      /** Adding sharing code here to share the word of the translations */
	      	share.setOnClickListener(new OnClickListener() {
	      		
	      		
				// Hides the list and this row, then passes the translated word to
				// SharingPageActivity both as the "share" extra and as the "shareword" preference.
				public void onClick(View v) {
					list.setVisibility(View.GONE);
	      			simple.setVisibility(View.GONE);
	      			/** Call the share intent here and pass it on to the intent to show the shared word */
	      			Intent toSharingPageIntent  = new Intent(getApplicationContext(),SharingPageActivity.class);
	      			/** Putting the translate word in the Intent Extras to share it in the sharing activity */
	      			toSharingPageIntent.putExtra("share",wd.getWord_translated().toString());
	      			Prefferences.putShareWord(getApplicationContext(), "shareword", wd.getWord_translated().toString());
	      			startActivity(toSharingPageIntent);
				}
			});
		  
	     // Stop for the MediaPlayer path; on SDK 8 and above the listener set below replaces this
	     // one, because a view keeps only its last click listener.
	     stop.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					try {
		            	  stop.setVisibility(View.GONE);
			          play.setVisibility(View.VISIBLE);
		                mp.stop();
						mp.seekTo(0);
						cStop();
					} catch(Exception e) {
						
					}
				}
			});
	     
	     // Build.VERSION.SDK is the API level as a string, so it is parsed before comparing; play
	     // is wired only inside this branch.
	     if(Integer.parseInt(Build.VERSION.SDK) >= 8)
	     {
	    	 stop.setOnClickListener(new OnClickListener() 
	    	 {
					public void onClick(View arg0) {
						try {
			            	  stop.setVisibility(View.GONE);
				          play.setVisibility(View.VISIBLE);
				          // Releases the current SoundPool and then stops the native channel with
				          // cStop, after swapping the buttons back.
				          soundPool.release();
				          cStop();
						} catch(Exception e) {
							
						}
					}
	    	 });
	     /** 
	      *  Added the playButton using the soundPool class
	      */
	     play.setOnClickListener(new OnClickListener() 
	     {
				@SuppressLint("NewApi")
				public void onClick(View arg0) 
				{
		            try
		            {
		            	active = "true";
		            	actives = true;
		            	// savePhrase is called with the row id before the audio at
		            	// Const.TEMPORARY_AUDIO is opened for its duration and loaded into the
		            	// pool.
		            	DBManagerAudio.savePhrase(wd.getId(), Search.this);
		            
			            /**
			             * Using the MediaPlayer class to get the total duration of the audio and change speed according to that
			             * */
				    	File sdCardRoot = Environment.getExternalStorageDirectory();
				    	File audioFile = new File(sdCardRoot,"temporary_lingo.mp3");
				    	long audioFileSize = audioFile.length();
						Log.d(TAG, "SIZE OF AUDIO FILE >>>>>>>>"+audioFileSize);
						// A MediaPlayer is created only to read the duration in milliseconds and
						// is released right away. If this fails, the exception is logged and
						// audioFileDuration keeps its previous value, which is 0 before the first
						// success.
						mp = MediaPlayer.create(Search.this, Uri.parse(Const.TEMPORARY_AUDIO));
			            audioFileDuration = mp.getDuration();
			            mp.release();
			            Log.d(TAG, "AUDIO FILE DURATION >>>>>>>>"+audioFileDuration);
			        		            
		            } catch(Exception e){e.printStackTrace();} 

		            
		             // A new SoundPool with up to 4 streams is created on every play press, and the
		             // previous one is released. The stop button releases it too.
		             if(soundPool != null) soundPool.release();
		             soundPool = new SoundPool(4,AudioManager.STREAM_MUSIC, 0);
		             
		             AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		             volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		            
		            /**
		             * Load the new sound id here after adding the sound to the soundPool
		             * */
		             soundPool.load(Const.TEMPORARY_AUDIO,1);
		            
		            /**
		     		 * Set the playback rate of the sound here
		     		 */
		            
		             rate = Prefferences.getSoundPlaybackSpeed(getApplicationContext(), "soundSpeed");
					 Log.d(TAG, "Playback Rate in the Translation class ......"+rate);
		             soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

						// Once loading finishes, a non-looping press starts cPlayDSPSine and a
						// looping press starts cPlayDSPTriangle. The preference rate is set on
						// channel argument 0 both before and after the start, and then stop
						// replaces play.
						public void onLoadComplete(SoundPool soundPool, int sampleId,int status) {

							/**
				             * Call fmod dsp functions over here
				             */
			            	if(!isLooping)
			            	{
			            		 rate = Prefferences.getSoundPlaybackSpeed(getApplicationContext(), "soundSpeed");
								 Log.e("palybackspeed", rate+"");
			                	 cSetChannelFrequency(0,rate);
				                 cPlayDSPSine();	
				                 cGetChannelFrequency();
								 cSetChannelFrequency(0,rate);
				             }
			              else
				             {
			            		  rate = Prefferences.getSoundPlaybackSpeed(getApplicationContext(), "soundSpeed");
								  cSetChannelFrequency(0,rate);
					              cPlayDSPTriangle();
					              cSetChannelFrequency(0,rate);
					              cGetChannelFrequency();
				             }
			           
			            	 stop.setVisibility(View.VISIBLE);
					         play.setVisibility(View.GONE);
							
							/** Reset the buttons once the playback duration, scaled by the rate, has passed
							 *  Considering the Current System Time here
							 *  
							 *  */
		   		            final long currentSysTime = System.currentTimeMillis();
		   		            // The wall time is scaled by the rate. Example: a 3000 ms clip at rate
		   		            // 1.5 gives 2000 ms, so the buttons reset about 2 s after load
		   		            // completes.
		   		            final long currentPlaybackDuration = (long) (audioFileDuration / rate);
		   		            final long targetTime = (currentPlaybackDuration + currentSysTime);
		   		         
							// The worker checks the target time only after 1 s sleeps, so the
							// buttons reset up to about a second after the computed end.
							new Thread(){
								public void run() {
									/** Loop Until the Current System Time is less than the Target time calculated earlier */
									while(System.currentTimeMillis() < targetTime){
										/** Sleep each iteration for 1 second */  
										try{sleep(1000);
										} catch(InterruptedException ex){Log.e(TAG, "exception occured in the playback thread "+ex);}
									}
									
								Log.e(TAG, "@@@@@@@@@@@@@@@@@@@ GOING TO STOP @@@@@@@@@@@@@@@@@@@@@");
									runOnUiThread(new Runnable() 
									{
										public void run() 
										{
											// If loop was switched on during playback, the stop
											// button stays showing.
											if(!isLooping){
												stop.setVisibility(View.GONE);
												play.setVisibility(View.VISIBLE);
											}
										}
									});
								}
							}.start();
						}
					});
		        }});
	     }
		        
	      // Only flips isLooping and the icon. The new value takes effect at the next load
	      // completion (sine or triangle) and in the end-of-playback check.
	      loop.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if(isLooping) {
						loop.setImageDrawable(getResources().getDrawable(R.drawable.selection_loop));
						isLooping = false;
					} else {
						isLooping = true;
						loop.setImageDrawable(getResources().getDrawable(R.drawable.btn_loop_sel));

					}
				}
			});
	      
	      final ImageView enlarge = (ImageView) line_simple.findViewById(R.id.enlarge);
	      // Enlarging hides the list and both picture panels except the vertical one, and re-wires
	      // the vertical panel so that a tap there also hides fullscreen_pic before bringing the
	      // list back.
	      enlarge.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
				fullscreen_pic.setVisibility(View.GONE);
				list.setVisibility(View.GONE);
				fullscreen_pic_vertical.setVisibility(View.VISIBLE);
				
				fullscreen_pic_vertical.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
						fullscreen_pic.setVisibility(View.GONE);
						list.setVisibility(View.VISIBLE);
						fullscreen_pic_vertical.setVisibility(View.GONE);
					}
				});
			}
		});
	      
	      // Selecting a row unlocks the orientation, hides the keyboard, fills the header views
	      // and turns loop off. It then swaps this row between its simple and complex forms,
	      // resets the row stored in last_select to simple, records this row, and calls mp.stop,
	      // ignoring any exception, including a null mp.
	      simple.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
				
				hasSelected = true;
				translation.setText(wd.getWord_translated());
				translation_from.setText(wd.getWord());
				isLooping = false;
				loop.setImageDrawable(getResources().getDrawable(R.drawable.selection_loop));
				
				
				
				if(simple.getVisibility() == View.VISIBLE) {
					simple.setVisibility(View.GONE);
					complex.setVisibility(View.VISIBLE);
				} else {
					simple.setVisibility(View.VISIBLE);
					complex.setVisibility(View.GONE);
				}
				
				if(last_select != null) {
					last_select.findViewById(R.id.simple).setVisibility(View.VISIBLE);
					last_select.findViewById(R.id.complex).setVisibility(View.GONE);
				}
				last_select = line_simple;
				
				try{
					mp.stop();
				}catch(Exception e){
					
				}
			}
		});
	      
	      // Tapping the expanded view locks portrait again and clears hasSelected, so later
	      // rotations no longer resize the header; the last_select handling matches the
	      // simple-view listener.
	      complex.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
		        getParent().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
				hasSelected = false;
		        if(simple.getVisibility() == View.VISIBLE) {
					simple.setVisibility(View.GONE);
					complex.setVisibility(View.VISIBLE);
				} else {
					simple.setVisibility(View.VISIBLE);
					complex.setVisibility(View.GONE);
					Log.d("pe complex ", "pe complex");
				}
					
				if(last_select != null) {
					last_select.findViewById(R.id.simple).setVisibility(View.VISIBLE);
					last_select.findViewById(R.id.complex).setVisibility(View.GONE);
				}
				last_select = line_simple;
	      }
	    });
	      }
	}
	      
  	/**
  	 * Only id 1 yields a dialog, an indeterminate spinner that cannot be cancelled by the user;
  	 * any other id returns null.
  	 */
  	protected Dialog onCreateDialog(int id) {
  		ProgressDialog loadingDialog = null;
  		if(id == 1) {
  			loadingDialog = new ProgressDialog(this);
  			loadingDialog.setIndeterminate(true);
  			loadingDialog.setCancelable(false);
  		}
  		return loadingDialog;
  	}
      
  	/**
  	 * Acts only while hasSelected is true. Heights are in pixels: landscape gives hdpi 160 with
  	 * text size 36, mdpi 120 with 28, and otherwise 240 with 36; portrait gives 113 with 32, 85
  	 * with 28, and 170 with 32. Every branch also shows the vertical picture panel and hides the
  	 * list.
  	 */
  	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("ON CONFIG CHANGED ", "ON CONFIG CHANGED");
		if(hasSelected) {
			ImageView view = (ImageView) findViewById(R.id.image);
			
  			LinearLayout imageContainer = (LinearLayout) findViewById(R.id.imageContainer);
  			// The container heights and text sizes below are chosen per density bucket for each
  			// orientation.
  			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
  				if(getResources().getBoolean(R.bool.ishdpi)){
  					RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 160);
  					layoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
  					layoutparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
  					imageContainer.setLayoutParams(layoutparam);
  					translation.setTextSize(36);
  					fullscreen_pic_vertical.setVisibility(View.VISIBLE);
  					list.setVisibility(View.GONE);
  					imageContainer.invalidate();
  				}
  				else if(getResources().getBoolean(R.bool.ismdpi))
  				{
  					RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 120);
  					layoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
  					layoutparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
  					imageContainer.setLayoutParams(layoutparam);
  					translation.setTextSize(28);
  					fullscreen_pic_vertical.setVisibility(View.VISIBLE);
  					list.setVisibility(View.GONE);
  					imageContainer.invalidate();
  				
  				}
  				else
  				{
  					RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 240);
  					layoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
  					layoutparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
  					imageContainer.setLayoutParams(layoutparam);
  					translation.setTextSize(36);
  					fullscreen_pic_vertical.setVisibility(View.VISIBLE);
  					list.setVisibility(View.GONE);
  					imageContainer.invalidate();
  					
  				}
  			} else {
  				if(getResources().getBoolean(R.bool.ishdpi)){
  					RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 113);
  					layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
  					layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
  					imageContainer.setLayoutParams(layoutparams);
  					translation.setTextSize(32);
  					fullscreen_pic_vertical.setVisibility(View.VISIBLE);
  					list.setVisibility(View.GONE);
  
  				}
  				else if(getResources().getBoolean(R.bool.ismdpi))
  				{
  					RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 85);
  					layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
  					layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
  					imageContainer.setLayoutParams(layoutparams);
  					translation.setTextSize(28);
  					fullscreen_pic_vertical.setVisibility(View.VISIBLE);list.setVisibility(View.GONE);
  				
  				}
  				else
  				{
  					RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 170);
  					layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
  					layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
  					imageContainer.setLayoutParams(layoutparams);
  					 translation.setTextSize(32);
  					 fullscreen_pic_vertical.setVisibility(View.VISIBLE);list.setVisibility(View.GONE);

  				}
  			}
		}		
	}
  	
  	/**
  	 * On Key down handle the tab hider for menu here
  	 * 
  	 */
  	@Override
    public boolean onKeyDown(int keycode, KeyEvent event) {

  		// The menu key toggles the shared tab bar from Quabera.getID(); a visibility of 0 is
  		// View.VISIBLE, so a visible bar becomes INVISIBLE and any other state becomes VISIBLE.
  		if(keycode == KeyEvent.KEYCODE_MENU){
  			tabHider = Quabera.getID();
  			Log.e(TAG, "Tab"+tabHider.getVisibility());
  			 if(tabHider.getVisibility() == 0){
  				tabHider.setVisibility(View.INVISIBLE);
  			 }else{
  				tabHider.setVisibility(View.VISIBLE);
  				
  			 }
  		}
  		// Back opens TabHostActivity and finishes this screen, and the key is still passed on to
  		// super.
  		if(keycode == KeyEvent.KEYCODE_BACK){
  			Intent tocategorie = new Intent(this,TabHostActivity.class);
  			startActivity(tocategorie);
  			finish();
  		}
  		return super.onKeyDown(keycode, event);
  	}
  	
  	
  	
	/**
	 * Native setup order: start the audio device, call cBegin, then post message 0 at once so
	 * mUpdateHandler begins polling.
	 */
	protected void onResume()
	{
	
		super.onResume();
		Log.i(Tag,"On Resume called");
	
	
        /**
         * FMOD ADDON
         * Start FMOD Audio Device
         */
        mFMODAudioDevice.start();
        
        /**
         * FMOD means for initializing sounddata call cBegin()
         * 
         */
        Log.i(Tag,"mFmodaudiodevice started");
        cBegin();
        Log.i(Tag,"CBeginCalled");
        mUpdateHandler.sendMessageDelayed(mUpdateHandler.obtainMessage(0), 0);
        Log.i(Tag,"mHandler.sendMessage");
	}
	

	protected void onDestroy()
	{
		super.onDestroy();
		Log.i(Tag,"On Destroy  called");
		if(soundPool != null) soundPool.release();

	}
	
	/**
	 * Pending update messages are removed before cEnd, so no cUpdate runs after native teardown;
	 * active is reset only after cEnd has received it.
	 */
	protected void onPause()
	{
		super.onPause();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
		Log.i(Tag,"On Pause called");
		mUpdateHandler.removeMessages(0);
		Log.i(Tag,"mHandler.removeMessagecalled");
		cEnd(active);
		Log.i(Tag,"Cend()called");
		 
        /**
         * FMOD ADDON 
         * Stop FMOD Audio Device
         */
        mFMODAudioDevice.stop();
		Log.i(Tag,"mFmodaudio device stopped");
		active = "false";
	}
	
	public void onStart()
	{
	
		super.onStart();
			
	}
	
	/**
	 * Hides the keyboard again, as onPause does, since the screen may stop without the field's
	 * window token being cleared.
	 */
	public void onStop()
	{
		super.onStop();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
		Log.i(Tag,"On stop called"); 

	}
	
	
    private Handler mUpdateHandler = new Handler() 
    {
    	// Never cleared: once the channel has played, each later message (such as the one onResume
    	// posts) runs cUpdate once, sets the rate and does not reschedule.
    	private boolean isChannelPlaying = false;
        public void handleMessage(Message msg) {
            cUpdate();
            if (!isChannelPlaying && cGetIsChannelPlaying()) {
                // Channel has just started playing.
                isChannelPlaying = true;
            }

            // Always call removeMessages() to remove any pending delayed message before the call
            // to sendMessageDelayed() to ensure that there is always a single delayed message
            // pending.
            removeMessages(0);

            // The update handler call is only scheduled when the channel is not playing.
            if (!isChannelPlaying) {
                sendMessageDelayed(obtainMessage(0), 50);
                
            }
            if (isChannelPlaying){
            	/**Apply the current playback rate while the channel is playing*/
            	cSetChannelFrequency(0, rate);
            }
        }
    };

    
   
    // Native methods provided by the loaded native library
    public native void    cBegin();        
    /**
     * cEnd receives the active string, "true" only if play was pressed since the last pause.
     */
    public native void    cEnd(String s);
    public native boolean cGetIsChannelPlaying();
    public native float   cGetChannelFrequency();
    public native float   cGetChannelPan();
    public native float   cGetChannelVolume();
    public native void    cUpdate();
    /**
     * Every call in this class passes 0 as the first argument and the preference playback rate as
     * the second.
     */
    public native void    cSetChannelFrequency(float position ,float rate);
    public native void    cSetChannelVolume(float volume);
    public native void    cSetChannelPan(float pan);
    public native void    cPlayDSPSquare(); 
    public native void    cPlayDSPNoise(); 
    public native void    cPlayDSPSawUp();
    public native void    cPlayDSPSine();
    public native void    cPlayDSPTriangle();
    public native void    cStop();
	
	
}
