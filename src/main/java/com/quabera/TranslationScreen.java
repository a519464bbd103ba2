/*
 * Shows the phrases of one category as a list of expandable rows, each with play, stop, loop,
 * favorite, share and enlarge controls. onCreate reads the category from the intent and the source
 * language from preferences, loads the category's words for an alphabet id derived from the source
 * language code, then inflates one row per word and wires that row's listeners. Below API 8 a tap
 * plays the temporary audio file through MediaPlayer; from API 8 on, SoundPool loads it and native
 * FMOD calls play it at a speed read from preferences, while a CountDownTimer restores the buttons
 * after the scaled duration. onResume starts the FMOD device, calls cBegin and starts the polling
 * handler; onPause undoes these in reverse order and saves the favorites string. All rows share
 * the loop flag, the selected row, the favorites string, the rate and the single SoundPool.
 */
package com.quabera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quabera.model.Category;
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
 * Every row's listeners write to the same fields of this activity, so playback, loop and selection
 * state exist once per screen, not once per row.
 */
public class TranslationScreen extends MenuHelperActivity {
	private static String Tag = TranslationScreen.class.getName();
	/**
	 * Started in onResume and stopped in onPause, so it runs only while the screen is in the
	 * foreground.
	 */
	private FMODAudioDevice mFMODAudioDevice = new FMODAudioDevice();	
 	private static final String FONTS_LOCATION_PATH = "fonts/DejaVuSans.ttf";
 	
 	/**
 	 * Holds Build.VERSION.SDK as a string; it is parsed with Integer.parseInt each time a row
 	 * decides between the MediaPlayer and SoundPool paths.
 	 */
 	private static String SDK_VERSION;
 	/**
 	 * The shared tab bar returned by Quabera.getID(); onCreate hides it and the menu key toggles
 	 * it.
 	 */
 	private LinearLayout tabHider;
 	/**
 	 * Stays null until a SoundPool load has completed once; stop handlers cancel it inside a try
 	 * block.
 	 */
 	CountDownTimer countertimer;
 	
	private AudioManager audio;
    Category current_category = null;
    ArrayList<WordsTranslation> words = new ArrayList<WordsTranslation>();
    TextView title = null;
    ImageView categoryImage = null;
    LinearLayout content = null;
    /**
     * The row that was tapped last; a tap on another row resets this one to its simple layout.
     */
    View last_select = null;
    String language_code_to = "";
    /**
     * Comma-joined favorite word ids as kept in preferences; fav_ids is the same data split into a
     * list for contains checks, and the two are updated together on each favorite toggle.
     */
    String favorites_ids = "";
    String[] ids = new String[0];
    /**
     * Selects the word set passed to getWordsByCategory; 1 is kept for every source language that
     * onCreate does not map to 2 to 5.
     */
    int alphabet_id = 1;
    ArrayList<String> fav_ids = new ArrayList<String>();
    Language language_to = null;
    MediaPlayer mp = null;
    MediaPlayer mediaPlayer=null;
    /**
     * Shared by all rows; read when playback starts, toggled by any row's loop button and reset to
     * false when a row is selected.
     */
    boolean isLooping = false;
    boolean actives = false;
    /**
     * Playback speed from the "soundSpeed" preference; it divides the file duration for the timer
     * and is passed to cSetChannelFrequency by both the load callback and the polling handler.
     */
    float rate;
    String  path=Environment.getExternalStorageDirectory()+"/";
    /**
     * Passed to cEnd in onPause; a play tap sets it to "true" and onPause sets it back to "false"
     * after cEnd has received it.
     */
    String active = new String("false");
    /**
     * Length in milliseconds reported by a throwaway MediaPlayer; it keeps its previous value,
     * starting at 0, when that measurement fails.
     */
    long audioFileDuration;
    RelativeLayout fullscreen_pic_vertical = null;
    LinearLayout list = null;
    TextView translation = null;
    TextView translation_from = null;
    Language language_from = null;
    /**
     * True after a row's simple layout is tapped and false after its complex layout is tapped;
     * onConfigurationChanged uses it to choose between resizing the image view and locking to
     * portrait.
     */
    boolean hasSelected = false;
    HashMap<String, String> flurryParams = new HashMap<String, String>();
    LinearLayout sharing_sreenLayout=null;
    private static  final String TAG =null;
    public SoundPool soundPool;
    float volume = 1.0f;
    Activity activity;
    TextView toText;
    TextView phonetics;
    RelativeLayout  phonetciscontainerLayout;
    RelativeLayout view_containerLayout;
	static {
		System.loadLibrary("fmodex");
		System.loadLibrary("main");
	}
	
	public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Window features must be requested before setContentView, so this call has to stay ahead of
      // the next line.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      setContentView(R.layout.translations_screen);
      Log.d("ON CREATE ","ON CREATE ");
      this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
 	  fullscreen_pic_vertical = (RelativeLayout) findViewById(R.id.fullscreen_pic_vertical);
 	  list = (LinearLayout) findViewById(R.id.list);
 	  activity=this;
 	  tabHider = Quabera.getID();
 	  // The tab bar stays hidden while this screen is open until the menu key toggles it.
 	  tabHider.setVisibility(View.INVISIBLE);
 	  SDK_VERSION = android.os.Build.VERSION.SDK;
  	  
  	  // The source language is stored as a JSON string under "languageFrom" with "" as the
  	  // default, and it is parsed into a new Language object.
  	  String from = Prefferences.get(ctx, "languageFrom", "");
	  language_from = new Language();
	  language_from.fromJsonString(from);
      // A tap on the full-screen picture hides it and brings the list back; the enlarge button
      // installs an identical listener again later.
      fullscreen_pic_vertical.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				fullscreen_pic_vertical.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
			}
		});

      //Getting the value from the previous activity
      if (this.getIntent().getSerializableExtra("category") != null)
        current_category = (Category) this.getIntent().getSerializableExtra("category");
      
      // Flurry
      flurryParams.put("category", current_category.getName());
	  FlurryAgent.onEvent("TranslationScreen_category", flurryParams);
      
      //Assigning the xml wid to Jav Object
      title = (TextView) findViewById(R.id.title);
      categoryImage = (ImageView) findViewById(R.id.categoryImage);
      content = (LinearLayout) findViewById(R.id.content);
      // For Arabic or Hebrew source text, the DejaVuSans asset font is applied and the text is
      // passed through ArabicUtilities.reshapeSentence, with spaces added around each "؟".
      if (language_from.getLanguageCode().trim().toLowerCase().equals("ar") || language_from.getLanguageCode().trim().toLowerCase().equals("he")){
    	  Typeface face = Typeface.createFromAsset(ctx.getAssets(), FONTS_LOCATION_PATH);
    	  title.setTypeface(face);
    	  title.setText(ArabicUtilities.reshapeSentence(current_category.getName().replace("؟", " ؟ ").trim()));
          }
      else
      {
    	  title.setText(current_category.getName()); 
      }
      // Each category image is an asset named "l" plus the category id, so category 12 loads
      // "l12.png"; try-with-resources closes the stream, and a missing asset is only printed,
      // which leaves the image empty.
      try (InputStream image = getResources().getAssets().open("l" + current_category.getId() + ".png")) {
    	  categoryImage.setImageBitmap(BitmapFactory.decodeStream(image));
      } catch (Exception e) { 
    	  e.printStackTrace();        
      }
    
      flurryParams.put("language_from", language_from.getLanguageName());
      
      if (current_category != null) {
        favorites_ids = Prefferences.get(this, Const.PREFFS_FAVORITES_IDS);
        // String.split drops trailing empty strings, so "3,7," gives ["3","7"]; an empty
        // preference gives [""], which adds one empty id that matches no word.
        ids = favorites_ids.split(",");
        for (String id : ids)
          fav_ids.add(id);
        // The target language code is looked up by id and later used for the flag asset name and
        // for each word's country code.
        language_code_to = DBManagerWords.getLanguageCode(Utils.getLanguageTo(this).getLanguageId());
        alphabet_id = 1;
        // The trimmed, lower-cased source code picks the alphabet: "RU " becomes "ru" and yields
        // 2, "ja" yields 3, "ko" yields 4, the six codes in the last branch yield 5, and any other
        // code keeps 1.
        if (language_from.getLanguageCode().trim().toLowerCase().equals("bg")
        	|| language_from.getLanguageCode().trim().toLowerCase().equals("ru") 
        	|| language_from.getLanguageCode().trim().toLowerCase().equals("uk")) {
          alphabet_id = 2;
        } else if (language_from.getLanguageCode().trim().toLowerCase().equals("ja")) {
          alphabet_id = 3;
        } else if (language_from.getLanguageCode().trim().toLowerCase().equals("ko")) {
          alphabet_id = 4;
        } else if (language_from.getLanguageCode().trim().toLowerCase().equals("ar")
          	|| language_from.getLanguageCode().trim().toLowerCase().equals("bn")
          	|| language_from.getLanguageCode().trim().toLowerCase().equals("can")
          	|| language_from.getLanguageCode().trim().toLowerCase().equals("zh")
          	|| language_from.getLanguageCode().trim().toLowerCase().equals("th")
          	|| language_from.getLanguageCode().trim().toLowerCase().equals("hi")) {
          alphabet_id = 5;
        }
        Log.e(Tag + "alphabet_id=", "" + alphabet_id);
        // This is the only place words is filled; when no category was passed, the list stays
        // empty and no rows are built.
        words = DBManagerWords.getWordsByCategory(current_category.getId(), this, alphabet_id);
        
      }
      
      language_to = Utils.getLanguageTo(this);
      translation = (TextView) findViewById(R.id.translation);
      translation_from = (TextView) findViewById(R.id.translation_from);
      if (language_to.getLanguageCode().trim().toLowerCase().equals("ar") || language_to.getLanguageCode().trim().toLowerCase().equals("he")){
	    	Typeface face = Typeface.createFromAsset(getAssets(), FONTS_LOCATION_PATH);
	    	translation.setTypeface(face);
      }
      flurryParams.put("language_to", language_to.getLanguageName());
      
      LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Each pass inflates one row; wd and the row's views are final locals, so every listener
      // built in this pass acts on its own row and word.
      for (final WordsTranslation wd : words) {
        wd.setCountry_code_to(language_code_to);
        final View line_simple = inflater.inflate(R.layout.translation_simple_row, null);
        // The row is added at full width with a height that wraps its content, in the same order
        // the words were returned.
        content.addView(line_simple,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        final LinearLayout simple_layout = (LinearLayout) line_simple.findViewById(R.id.simple);
        final LinearLayout complex_layout = (LinearLayout) line_simple.findViewById(R.id.complex);
        TextView textOriginal = (TextView) line_simple.findViewById(R.id.textOriginal);
        final TextView fromText = (TextView) line_simple.findViewById(R.id.fromText);
        
        if (language_from.getLanguageCode().trim().toLowerCase().equals("ar") || language_from.getLanguageCode().trim().toLowerCase().equals("he")) {
        	fromText.setTypeface(face);
        	fromText.setGravity(Gravity.RIGHT);
        	fromText.setText(ArabicUtilities.reshapeSentence(wd.getWord().replace("؟", " ؟ ").trim()));
        	textOriginal.setTypeface(face);
        	textOriginal.setText(ArabicUtilities.reshapeSentence(wd.getWord().replace("؟", " ؟ ").trim()));
       		textOriginal.setGravity(Gravity.RIGHT);
       		translation_from.setTypeface(face);
          }
        else
        {
        	 fromText.setText(wd.getWord());
        	 textOriginal.setText(wd.getWord());
        } 
        
        // These four views go into fields that each pass overwrites, so they refer to the current
        // row only until the loop moves on.
        toText = (TextView) line_simple.findViewById(R.id.toText);
        phonetics = (TextView) line_simple.findViewById(R.id.phonetictext);
        phonetciscontainerLayout=(RelativeLayout)line_simple.findViewById(R.id.seconsdphonetic);
        view_containerLayout=(RelativeLayout)line_simple.findViewById(R.id.view_generation);
        
        // When the target text is not Arabic or Hebrew, it is set as is; an empty phonetics string
        // hides the phonetics container, and an exception such as one from a null value is only
        // printed, so the layout's default visibility remains.
        if (!language_to.getLanguageCode().trim().toLowerCase().equals("ar") && !language_to.getLanguageCode().trim().toLowerCase().equals("he")) {
        	toText.setText(wd.getWord_translated());
            try{
   	    	 if(wd.getPhonetics().toString().length() == 0){
   	    		 phonetciscontainerLayout.setVisibility(View.GONE);
   	    	 }
   	    	 else{
   	    		phonetciscontainerLayout.setVisibility(View.VISIBLE);
                phonetics.setText(wd.getPhonetics());
   	    	 }
            }
            catch(Exception e){
            e.printStackTrace();
           }
          }
        else{
        	// For Arabic or Hebrew targets, the view_generation container is shown or hidden
        	// together with the phonetics container.
        	toText.setTypeface(face);
        	toText.setGravity(Gravity.RIGHT);
        	toText.setText(ArabicUtilities.reshapeSentence(wd.getWord_translated().replace("؟", " ؟ ").trim()));
        	try{
     	    	 if(wd.getPhonetics().toString().length() == 0){
     	    		 phonetciscontainerLayout.setVisibility(View.GONE);
     	    		view_containerLayout.setVisibility(View.GONE);
     	    	 }
     	    	 else{
     	    		phonetciscontainerLayout.setVisibility(View.VISIBLE);
     	    		view_containerLayout.setVisibility(View.VISIBLE);
                phonetics.setText(wd.getPhonetics());
     	    	 }
              }
              catch(Exception e){
              e.printStackTrace();
              }
         }
        final ImageView play = (ImageView) line_simple.findViewById(R.id.play);
        final ImageView stop = (ImageView) line_simple.findViewById(R.id.stop);
        final ImageView loop = (ImageView) line_simple.findViewById(R.id.loop);
       
        ImageView countryIcon = (ImageView) line_simple.findViewById(R.id.countryIcon);
        // The flag image is the asset named after the target language code plus ".png"; failures
        // are ignored, which leaves the icon empty.
        try (InputStream flag = getResources().getAssets().open(language_code_to + ".png")) {
        	countryIcon.setImageBitmap(BitmapFactory.decodeStream(flag));
        } catch (Exception e) {}
        
        final ImageView favorites = (ImageView) line_simple.findViewById(R.id.favorites);
        // The star starts selected only if the word id, as a string, appears among the saved
        // favorite ids.
        if (fav_ids.contains("" + wd.getId()))
          favorites.setImageDrawable(getResources().getDrawable(R.drawable.btn_fave_sel));
        favorites.setOnClickListener(new OnClickListener() {
          public void onClick(View arg0) {
            // Removing a favorite rebuilds the string with a trailing comma, so ["3","7"] becomes
            // "7," after removing 3; adding appends a comma first, so "7," plus 9 gives "7,,9",
            // which splits into "7", "", "9".
            if (fav_ids.contains("" + wd.getId())) {
              favorites.setImageDrawable(getResources().getDrawable(R.drawable.selection_favorites));
              
              fav_ids.remove("" + wd.getId());
              favorites_ids = "";
              for (String fav : fav_ids) 
                favorites_ids = favorites_ids + fav + ",";
            } else {
              favorites.setImageDrawable(getResources().getDrawable(R.drawable.btn_fave_sel));
              favorites_ids = favorites_ids + "," + wd.getId();
              fav_ids.add("" + wd.getId());
            }
            // Favorites are written on every toggle and again in onPause.
            Prefferences.put(TranslationScreen.this, Const.PREFFS_FAVORITES_IDS, (favorites_ids));
           
            // Flurry - Favorites
            flurryParams.put("favorites_phrase", fromText.getText().toString());
        	FlurryAgent.onEvent("TranslationScreen_favorites", flurryParams);
                                  
          }
        });
        // Before API 8 the audio is played through MediaPlayer
        if(Integer.parseInt(android.os.Build.VERSION.SDK)<8){
        	// Stopping the audio file playback.....
        	stop.setOnClickListener(new OnClickListener() {
        		
				 // If any step in the try block throws, for example because nothing has played
				 // yet, the remaining steps are skipped; the favorites save and the analytics
				 // event after the block still run on every stop tap.
				 public void onClick(View arg0) {
				    	 try{
				    		   stop.setVisibility(View.GONE);
				    		   play.setVisibility(View.VISIBLE);
				    		   mp.stop();
				    		   mp.seekTo(0);
				    		   countertimer.cancel();
				    		   cStop();				    	
				    	   }
				    	   catch(Exception e)
				    	   {
						   }
				        Prefferences.put(TranslationScreen.this, Const.PREFFS_FAVORITES_IDS, (favorites_ids));
				        
				       
				        //Flurry Events
				        flurryParams.put("favorites_phrase", fromText.getText().toString());
				        FlurryAgent.onEvent("TranslationScreen_favorites", flurryParams);
				                                  	  
				    }
				});
        	
	        play.setOnClickListener(new OnClickListener() {
	          public void onClick(View arg0) {
	        	  try
	        	  {
	        	    // This runs before the player opens Const.TEMPORARY_AUDIO; a failure is only
	        	    // printed, so the player is still created from that path.
	        	    DBManagerAudio.savePhrase(wd.getId(),TranslationScreen.this);
	        	  } 
	        	  catch (Exception e)
	        	  {
					e.printStackTrace();
				  }
	        	  
	        	  try{ 
	        		  // The first tap finds mp null, and the exception this causes is only
	        		  // printed; later taps release the previous player before a new one replaces
	        		  // it.
	        		  mp.release();
	        	  }
	        	  catch(Exception e)
	        	  {
					e.printStackTrace();
				  }
	        	  
	        	  //Flurry Events
	        	  flurryParams.put("phrase", fromText.getText().toString());
	        	  FlurryAgent.onEvent("TranslationScreen_play", flurryParams);
	        	  
	        	  // MediaPlayer.create returns null when the source cannot be prepared; in that
	        	  // case only this row's play button is disabled.
	        	  mp = MediaPlayer.create(TranslationScreen.this, Uri.parse(Const.TEMPORARY_AUDIO));
	        	  if (mp == null)
	        		  play.setEnabled(false);
	        	  else
	        	  {
		              // The loop flag is read once at start, so toggling loop during playback does
		              // not change the running player.
		              if (isLooping)
		                mp.setLooping(true);
		              else
		            	  mp.setLooping(false);
		              stop.setVisibility(View.VISIBLE);
		              play.setVisibility(View.GONE);
		              mp.start();
		              mp.setOnCompletionListener(new OnCompletionListener() {
		            	public void onCompletion(MediaPlayer arg0) {
		            		stop.setVisibility(View.GONE);
		            		play.setVisibility(View.VISIBLE);
		            		// After completion the player is released; the next tap releases
		            		// whichever player it finds before creating a new one.
		            		mp.release();
		            	}
		              });
		       }
	          }
	        });
        }
        // The else case which handles all the AUDIO PLAYBACK LOGIC
        if(Integer.parseInt(SDK_VERSION)>=8){
        	
        	stop.setOnClickListener(new OnClickListener() {
       		
				 // If soundPool is still null, release throws first, and cStop and the timer
				 // cancel are skipped with it.
				 public void onClick(View arg0) {
				    	 try{
				    		 stop.setVisibility(View.GONE);
				    		 play.setVisibility(View.VISIBLE);
				    		 soundPool.release();			    		   
				    		 cStop();
				    		 countertimer.cancel();			    		 
				    	}
				    	   
				    	   catch(Exception e)
				    	   {
				    		}
		 }
		});
      // A play tap first saves the phrase and measures the file's duration with a MediaPlayer that
      // is released right away, then builds a fresh SoundPool whose load callback starts native
      // playback; the second try block runs even if the first one failed.
      play.setOnClickListener(new OnClickListener() {
		    	 
		@SuppressLint("NewApi")
		public void onClick(View arg0) {
		
						try{
							   
						 	    	    active="true";
						    	    actives = true; 
						        
									DBManagerAudio.savePhrase(wd.getId(),TranslationScreen.this);
									   											    	
									// The size of temporary_lingo.mp3 in the external storage root
									// is only logged; playback reads Const.TEMPORARY_AUDIO.
									File sdCardRoot = Environment.getExternalStorageDirectory();
									File audioFile = new File(sdCardRoot, "temporary_lingo.mp3");
									long audioFileSize = audioFile.length();
									Log.d(TAG, "SIZE OF AUDIO FILE >>>>>>>>" + audioFileSize);
									
									mediaPlayer = MediaPlayer.create(TranslationScreen.this,Uri.parse(Const.TEMPORARY_AUDIO));							
									audioFileDuration = mediaPlayer.getDuration();
									mediaPlayer.release();
									Log.d(TAG, "AUDIO FILE DURATION >>>>>>>>" + audioFileDuration);
						}
						catch(Exception e)
						{
							e.printStackTrace();
				
						}	 
								  	
									//Playback Logic starts here
									
								    try{
								      	
								    	 //Flurry Events
									      flurryParams.put("phrase", fromText.getText().toString());
									      FlurryAgent.onEvent("TranslationScreen_play", flurryParams);
		
									  	 //Initialisation of the sound pool; the previous one is released
									  	 if(soundPool != null) soundPool.release();
									  	 // Up to 4 streams on the music stream with quality 0; one
									  	 // pool exists at a time, because the previous pool is
									  	 // released before this one is assigned.
									  	 soundPool = new SoundPool(4,AudioManager.STREAM_MUSIC, 0);
										  AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
										  volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
										  // SoundPool loads asynchronously, so everything that
										  // depends on the loaded file happens in onLoadComplete
										  // below; no SoundPool.play call is made there.
										  soundPool.load(Const.TEMPORARY_AUDIO, 1);	
										  rate = Prefferences.getSoundPlaybackSpeed(getApplicationContext(), "soundSpeed");
										  Log.d(TAG, "Playback Rate in the Translation class ......" + rate);
										  
										  soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
											    	
											    	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
											    	
										    		   // Without looping, the rate is applied before and
										    		   // after cPlayDSPSine; with looping, cPlayDSPTriangle
										    		   // is used instead, with the same rate calls around
										    		   // it.
										    		   if(!isLooping) {	
												    		  
												    		//Code to play PlayDSPSine at different Frequencies
												    
											    			rate = Prefferences.getSoundPlaybackSpeed(getApplicationContext(), "soundSpeed");
											    			Log.e("palybackspeed", ""+ rate);
											    			cSetChannelFrequency(0, rate);
											    			cPlayDSPSine();
											    			cGetChannelFrequency();
											    			cSetChannelFrequency(0, rate);
												    		 
												    	  }
											    		   else{	
											    			
											    			rate = Prefferences.getSoundPlaybackSpeed(getApplicationContext(), "soundSpeed");
											    			cSetChannelFrequency(0, rate);
											    			cPlayDSPTriangle();		
											    			cSetChannelFrequency(0, rate);
											    			cGetChannelFrequency();
											    			
										    			}
												    	stop.setVisibility(View.VISIBLE);
											    		play.setVisibility(View.GONE);
											    		 // The playback time scaled by the rate: with a 3000 ms
											    		 // file and a rate of 1.5 it is 2000 ms.
											    		 long currentPlaybackDuration = (long) (audioFileDuration/rate);
											    		Log.d("audiofileduration:=",""+audioFileDuration );
											    		// The timer only restores the play button once the
											    		// scaled duration has passed; while looping, the
											    		// stop button stays visible.
											    		countertimer= new CountDownTimer(currentPlaybackDuration,1000) {
												    		@Override
															public void onTick(long arg0) {
																
															}
															
															@Override
															public void onFinish() {
																
																if(!isLooping)
																{
																stop.setVisibility(View.GONE);
																play.setVisibility(View.VISIBLE);
																}
															}
														}.start();
											    		
												}
											});
								   }
								    catch (Exception e) {
								   }
					}
				});
        
        }
        
        // The loop button flips the screen-wide flag and its icon; the new value takes effect at
        // the next play or load callback, whichever row starts it.
        loop.setOnClickListener(new OnClickListener() {
          public void onClick(View arg0) {
        	
            if (isLooping) {
              loop.setImageDrawable(getResources().getDrawable(R.drawable.selection_loop));
              isLooping = false;
            } else {
              isLooping = true;
              loop.setImageDrawable(getResources().getDrawable(R.drawable.btn_loop_sel));
            }
          }
        });
        
        final ImageView share = (ImageView) line_simple.findViewById(R.id.share);
        // Share hides the list and this row's simple layout, saves the translated word under
        // "shareword", passes it as the "share" extra and opens SharingPageActivity.
        share.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				list.setVisibility(View.GONE);
				simple_layout.setVisibility(View.GONE);
				
				Intent toSharingPageIntent = new Intent(getApplicationContext(),
						SharingPageActivity.class);
				Prefferences.putShareWord(getApplicationContext(), "shareword", wd.getWord_translated().toString());
				toSharingPageIntent.putExtra("share", wd.getWord_translated().toString());
				startActivity(toSharingPageIntent);
			}
		});
        
        final ImageView enlarge = (ImageView) line_simple.findViewById(R.id.enlarge);
        // Enlarge swaps the list for the full-screen view and installs a listener that swaps them
        // back.
        enlarge.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				list.setVisibility(View.GONE);
				fullscreen_pic_vertical.setVisibility(View.VISIBLE);
				
				fullscreen_pic_vertical.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						list.setVisibility(View.VISIBLE);
						fullscreen_pic_vertical.setVisibility(View.GONE);
					}
				});
			}
		});
        
        // Selecting a row unlocks the orientation, fills the large translation views, resets
        // looping, toggles this row, resets the previous row to simple, records this row as the
        // last one and stops any audio through the engine that the SDK level uses.
        simple_layout.setOnClickListener(new OnClickListener() {
        
          public void onClick(View arg0) {
        	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            hasSelected = true;
            // The reshape call is applied here whatever the language, unlike the row texts, which
            // reshape only Arabic and Hebrew.
            translation.setText(ArabicUtilities.reshapeSentence(wd.getWord_translated().replace("؟", " ؟ ").trim()));
            translation_from.setText(ArabicUtilities.reshapeSentence(wd.getWord().replace("؟", " ؟ ").trim()));
            
            isLooping = false;
            loop.setImageDrawable(getResources().getDrawable(R.drawable.selection_loop));
            if (simple_layout.getVisibility() == View.VISIBLE) {
              simple_layout.setVisibility(View.GONE);
              complex_layout.setVisibility(View.VISIBLE);
            } else {
              simple_layout.setVisibility(View.VISIBLE);
              complex_layout.setVisibility(View.GONE);
            }
            if (last_select != null) {
              last_select.findViewById(R.id.simple).setVisibility(View.VISIBLE);
              last_select.findViewById(R.id.complex).setVisibility(View.GONE);
            }
            last_select = line_simple;
            try {
            	// Exceptions are ignored, so selecting a row before anything has played does
            	// nothing further.
            	if(Integer.parseInt(android.os.Build.VERSION.SDK)<8)
            	{
            		mp.stop();		
            	}
            	else
            	{
            		soundPool.release();
            		cStop();
            	}
			} catch (Exception e) {}
          }

        });
        
        // Tapping the expanded part clears hasSelected, so a later rotation locks the screen to
        // portrait instead of resizing the picture.
        complex_layout.setOnClickListener(new OnClickListener() {   
          public void onClick(View arg0) {
        	hasSelected = false;
            if (simple_layout.getVisibility() == View.VISIBLE) {
              simple_layout.setVisibility(View.GONE);
              complex_layout.setVisibility(View.VISIBLE);
            } else {
              simple_layout.setVisibility(View.VISIBLE);
              complex_layout.setVisibility(View.GONE);
              Log.d("pe complex ","pe complex");
            }
            if (last_select != null ) {
              last_select.findViewById(R.id.simple).setVisibility(View.VISIBLE);
              last_select.findViewById(R.id.complex).setVisibility(View.GONE);
            }
            last_select = line_simple;
          }

        });
      }
    }
    
    /**
     * Native entry points provided by the libraries loaded in the static block; this class calls
     * cBegin, cUpdate, cGetIsChannelPlaying, cGetChannelFrequency, cSetChannelFrequency, cEnd,
     * cPlayDSPSine, cPlayDSPTriangle and cStop.
     */
    public native void cBegin();
	public native void cUpdate();
	public native float cGetChannelVolume();
	public native void cSetChannelVolume(float volume);
	public native float cGetChannelPan();
	public native void cSetChannelPan(float pan);
	public native boolean cGetIsChannelPlaying();
	public native float cGetChannelFrequency();
	public native void cSetChannelFrequency(float offset, float frequency);
	public native void cEnd(String state);
	public native void cPlayDSPSine();
    public native void  cPlayDSPTriangle();
    public native void  cPlayDSPSquare();
    public native void  cStop();
    public native void  cPlayDSPSawUp();
    public  native void cPlayDSPNoise();	
	
   
	// Polls FMOD every 50 ms until a channel plays, then applies the playback rate
	private Handler mUpdateHandler = new Handler() {

		// Belongs to the single handler instance and is never reset, so once a channel has been
		// seen playing, later messages run cUpdate once, apply the rate and do not reschedule.
		private boolean isChannelPlaying = false;
		@Override
		public void handleMessage(Message msg) {

			cUpdate();
			if (!isChannelPlaying) {
				isChannelPlaying = cGetIsChannelPlaying();
			}

			// Clearing pending messages before scheduling keeps a single 50 ms polling chain even
			// when onResume posts a new message.
			removeMessages(0);
			if (!isChannelPlaying) {
				sendMessageDelayed(obtainMessage(0), 50);
			}
			if (isChannelPlaying) {
				cSetChannelFrequency(0,rate);
			}
			
			
		}
			
	};
	
	
	
	/**
	 * Order matters: the audio device starts, cBegin runs, and only then does polling begin, so
	 * cUpdate is never called before cBegin.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(Tag,"On Resume called");
		mFMODAudioDevice.start();
		Log.i(Tag,"mFmodaudiodevice started");
		cBegin();
		Log.i(Tag, "CBeginCalled");
		mUpdateHandler.sendMessageDelayed(mUpdateHandler.obtainMessage(0), 0);
		Log.i(Tag,"mHandler.sendMessage");
	}
	
	/**
	 * Releases the last SoundPool when the activity is destroyed; releasing an already released
	 * pool is not guarded against here.
	 */
	protected void onDestroy() 
    {
        super.onDestroy();
		Log.i(Tag,"On Destroy  called");
		if(soundPool != null) soundPool.release();
        
    }
	/**
	 * Polling stops before cEnd, so cUpdate cannot run after the native side has ended; active is
	 * reset only after cEnd has received it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(Tag,"On Pause called");
		mUpdateHandler.removeMessages(0);
		Log.i(Tag,"mHandler.removeMessagecalled");
		cEnd(active);
		Log.i(Tag,"Cend()called");
        mFMODAudioDevice.stop();
        Log.i(Tag,"mFmodaudio device stopped");
        active = "false";

        Prefferences.put(TranslationScreen.this, Const.PREFFS_FAVORITES_IDS, (favorites_ids));
	}

	public void onStart()
	{
	    super.onStart();
	    
	}
	public void onStop()
	{
	    super.onStop();
		Log.i(Tag,"On stop called");	
		
	}
	
	/**
	 * Android calls this only for configuration changes the activity is declared to handle itself;
	 * otherwise the activity is recreated and onCreate runs again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		Log.d("ON CONFIG CHANGED ","ON CONFIG CHANGED");
	  // With a row selected, the picture container is anchored bottom-right and sized from the
	  // ishdpi and ismdpi resources: in landscape, 160 px with text size 32, 120 with 28, or 240
	  // with 36; in portrait, 113 with 32, 85 with 28, or 170 with 32. In both orientations the
	  // full-screen view is shown and the list is hidden.
	  if (hasSelected) {
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		  Log.i(TAG,"Wowwww selected to check orientation");
		  ImageView view = (ImageView) findViewById(R.id.image);
		  LinearLayout imageContainer = (LinearLayout) findViewById(R.id.imageContainer);
		  
		  if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			 
			  Log.i(TAG,"Wowwww in LAND SCAPE MODE");
			  
			  
			  if(getResources().getBoolean(R.bool.ishdpi)){
					 RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,160);
					 layoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					 layoutparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					 imageContainer.setLayoutParams(layoutparam);
					 translation.setTextSize(32);
					 fullscreen_pic_vertical.setVisibility(View.VISIBLE);
					 list.setVisibility(View.GONE);
					 imageContainer.invalidate();
				 }
				 else if(getResources().getBoolean(R.bool.ismdpi)) {
					 RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,120);
					 layoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					 layoutparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					 imageContainer.setLayoutParams(layoutparam);
					 translation.setTextSize(28);
					 fullscreen_pic_vertical.setVisibility(View.VISIBLE);
					 list.setVisibility(View.GONE);
					 imageContainer.invalidate();
				 }
				 else {
					 RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,240);
					 layoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					 layoutparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					 imageContainer.setLayoutParams(layoutparam);
					 translation.setTextSize(36);
					 fullscreen_pic_vertical.setVisibility(View.VISIBLE);
					 list.setVisibility(View.GONE);
					 imageContainer.invalidate();
				 }
			  
			  
		  }
		  else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			  Log.i(TAG,"Wowwww in PORTRAIT  MODE");
			  
			  if(getResources().getBoolean(R.bool.ishdpi)){
					 RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,113);
					 layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					 layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					 imageContainer.setLayoutParams(layoutparams);
					 translation.setTextSize(32);
					 fullscreen_pic_vertical.setVisibility(View.VISIBLE);
					 list.setVisibility(View.GONE);
				 }
				 else if(getResources().getBoolean(R.bool.ismdpi)) {
					 RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,85);
					 layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					 layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					 imageContainer.setLayoutParams(layoutparams);
					 translation.setTextSize(28);
					 fullscreen_pic_vertical.setVisibility(View.VISIBLE);
					 list.setVisibility(View.GONE);
				 }
				 else {
					 RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,170);
					 layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					 layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					 imageContainer.setLayoutParams(layoutparams);
					 translation.setTextSize(32);
					 fullscreen_pic_vertical.setVisibility(View.VISIBLE);
					 list.setVisibility(View.GONE);
				 }
			  
		  }

	  }
	  else {
		  Log.i(TAG,"Wowwww not selected");
		  // With no row selected, the screen is locked back to portrait, following the sensor.
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		  
	  }
	}
		 @Override
		    public boolean onKeyDown(int keycode, KeyEvent event) {

		    	// The menu key toggles the shared tab bar from Quabera.getID(), which onCreate
		    	// hides when the screen opens.
		    	if(keycode == KeyEvent.KEYCODE_MENU){
		    		// The bar is fetched again on each press rather than relying on the field set
		    		// in onCreate.
		    		tabHider = Quabera.getID();
		    		Log.e("Categories", "Tab"+tabHider.getVisibility());
		    		if(tabHider.getVisibility() == View.VISIBLE){
		    			tabHider.setVisibility(View.INVISIBLE);   			
		    		}
		    		else{
		    			tabHider.setVisibility(View.VISIBLE);
		    		}
	    		
		    	}
		    	// The volume keys adjust the music stream directly, which is the stream both
		    	// SoundPool and the volume control stream use, and the event ends here.
		    	if(keycode == KeyEvent.KEYCODE_VOLUME_UP)
		    	{
		    		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
		    		return true;

		    	}
		    	if(keycode == KeyEvent.KEYCODE_VOLUME_DOWN)
		    	{
		    		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
		    		return true;
					 

		    	}
		    	// Every key except the two volume keys, the menu key included, also reaches the
		    	// parent class.
		    	return super.onKeyDown(keycode, event);
		    
	}
		
}
