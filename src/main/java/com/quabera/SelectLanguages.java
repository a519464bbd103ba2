/*
 * Shows the user's chosen source and target languages and a playback-speed slider, reading both
 * from Prefferences. onCreate parses the JSON strings stored under "languageFrom" and "languageTo"
 * into Language objects. It then fills labels, a flag image loaded from an asset named after the
 * language code, and a gender icon; when a language code is ar or he, the labels get a bundled
 * font and reshaped text. The slider maps its 0–100 progress onto five speeds and stores each
 * change under "soundSpeed", while onPause, onResume and onRestart move the slider back to the
 * stored speed.
 */
package com.quabera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quabera.model.Language;
import com.quabera.utils.ArabicUtilities;
import com.quabera.utils.Const;
import com.quabera.utils.Prefferences;
import com.quabera.utils.Utils;

import java.io.InputStream;

public class SelectLanguages extends MenuHelperActivity {

	LinearLayout layout_from = null;
	LinearLayout layout_to = null;

	TextView text_lan_from = null;
	TextView lan_from = null;
	ImageView icon_country_from = null;
	ImageView icon_country_from_genre = null;

	TextView text_lan_in = null;
	TextView lan_in = null;
	TextView footerTxt = null;
	ImageView icon_country_in = null;


	Language language_from = null;
	Language language_to = null;

	private ImageView iButton;
	private LinearLayout tabHider;
	/**
	 * Last speed chosen on the slider. It starts at 1 and keeps its value when a progress change
	 * falls in no band, so progress 0 writes the previous speed again.
	 */
	float speedPlayBack = (float) 1;
	int request_code = 10;
	LinearLayout linearLayoutSeekBar;
	SeekBar seekBar;
	
	private static final String FONTS_LOCATION_PATH = "fonts/DejaVuSans.ttf";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.select_languages);
		iButton =(ImageView)findViewById(R.id.iButton);
		linearLayoutSeekBar=(LinearLayout)findViewById(R.id.linearSeekBar);
		seekBar=(SeekBar)findViewById(R.id.selectpage_SeekBar);
		// Build.VERSION.SDK is the API level as a string. Below 8 the slider row is made
		// INVISIBLE, which hides it but keeps its space in the layout.
		if(Integer.parseInt(Build.VERSION.SDK)<8){
			linearLayoutSeekBar.setVisibility(View.INVISIBLE);
		}
		else{
			linearLayoutSeekBar.setVisibility(View.VISIBLE);	
		}

		// Maps a stored speed to the middle of its slider band, e.g. 1.5 to 70, which the listener
		// maps back to 1.5. The 0.7 case compares against 0.7f because a float 0.7 is not equal to
		// the double 0.7. A speed matching no branch leaves the layout's default progress.
		float rate = Prefferences.getSoundPlaybackSpeed(getApplicationContext(),"soundSpeed");
		Log.e("sspeedda",""+rate);
		if(rate==0.5){
			seekBar.setProgress(10);
		}
		else if(rate==0.7f){
			seekBar.setProgress(30);
		}
		else if(rate==1){
			seekBar.setProgress(50);
		}
		else if(rate==1.5){
			seekBar.setProgress(70);
		}
		else if(rate==2){
			seekBar.setProgress(100);
		}
		
		String from = Prefferences.get(this, "languageFrom", "");
		Log.d("from ", "from " + from);
		// With no stored source language, the list screen is opened and this activity finished,
		// skipping all view setup. A blank target language likewise leaves the views unfilled and
		// attaches no listeners.
		if (from.trim().equals("")) {
			Intent languageFrom = new Intent(SelectLanguages.this,
					SelectLanguageFromList.class);
			startActivity(languageFrom);
			finish();
		} else {
			language_from = new Language();
			language_from.fromJsonString(from);

			String to = Prefferences.get(this, "languageTo", "");
			Log.d("to ", "to " + to);
			if (!to.trim().equals("")) {
				language_to = new Language();
				language_to.fromJsonString(to);

				layout_from = (LinearLayout) findViewById(R.id.layout_from);
				layout_to = (LinearLayout) findViewById(R.id.layout_to);
				footerTxt = (TextView) findViewById(R.id.footerText);


				text_lan_from = (TextView) findViewById(R.id.text_lan_from);
				lan_from = (TextView) findViewById(R.id.lan_from);
				
				text_lan_in = (TextView) findViewById(R.id.text_lan_in);

				
				// Codes are compared trimmed and lower-cased, so " AR " matches "ar". For ar or he
				// the source labels and footer use the bundled DejaVu font and reshaped text; the
				// text_lan_in text set here is replaced again further down.
				if (language_from.getLanguageCode().trim().toLowerCase().equals("ar") || language_from.getLanguageCode().trim().toLowerCase().equals("he")) {
					Typeface tf1 = Typeface.createFromAsset(ctx.getAssets(),
							FONTS_LOCATION_PATH);
					text_lan_from.setTypeface(tf1);
					lan_from.setTypeface(tf1);
					footerTxt.setTypeface(tf1);
					text_lan_from.setText(ArabicUtilities
							.reshapeSentence(Utils.translate_command(Const.CMD_NATIVE_LANGUAGE, this)));
					lan_from.setText(ArabicUtilities
							.reshapeSentence(language_from.getLanguageName()));
					
					text_lan_in
					.setText(ArabicUtilities.reshapeSentence(Utils
							.translate_command(Const.CMD_NATIVE_LANGUAGE, this)));
				
					
				}

				
				else
				{
					text_lan_from.setText(Utils.translate_command(
							Const.CMD_NATIVE_LANGUAGE, this));
					lan_from.setText(language_from.getLanguageName());

				}

				icon_country_from = (ImageView) findViewById(R.id.icon_country_from);
				// The flag is read from an asset named by the raw language code plus ".png", e.g.
				// "fr.png". Any exception, such as a missing asset, is swallowed and the view
				// keeps the layout's image.
				try {
					InputStream is = null;
					is = getResources().getAssets().open(
							language_from.getLanguageCode() + ".png");

					Bitmap bm = BitmapFactory.decodeStream(is);

					icon_country_from.setImageBitmap(bm);
					is.close();
				} catch (Exception e) {
				}

				Log.d("genre >>>>>>>>>>>>>>>>>>>>>>> ",
						Prefferences.get(this, "genre"));
				icon_country_from_genre = (ImageView) findViewById(R.id.icon_country_from_genre);
				// Only a stored "genre" equal to "male" after trimming shows the male icon; any
				// other value, including an empty one, shows the female icon.
				if (Prefferences.get(this, "genre").trim().equals("male")) {
					icon_country_from_genre.setImageDrawable(getResources()
							.getDrawable(R.drawable.male));
				} else {
					icon_country_from_genre.setImageDrawable(getResources()
							.getDrawable(R.drawable.female));
				}

				lan_in = (TextView) findViewById(R.id.lan_in);
				Log.d("language code ", language_to.getLanguageCode());
				
				// The target labels switch to the bundled font and reshaped text when either the
				// target or the source language is ar or he. The source labels look at the source
				// code only.
				if(language_to.getLanguageCode().trim().toLowerCase().equals("ar") || language_to.getLanguageCode().trim().toLowerCase().equals("he")  || language_from.getLanguageCode().trim().toLowerCase().equals("ar") || language_from.getLanguageCode().trim().toLowerCase().equals("he")){
					Typeface tf1 = Typeface.createFromAsset(ctx.getAssets(), FONTS_LOCATION_PATH);
					text_lan_in.setTypeface(tf1);
					lan_in. setTypeface(tf1);
					
					text_lan_in.setText(ArabicUtilities.reshapeSentence(Utils.translate_command(Const.CMD_TRANSLATE_TO, this)));
					lan_in.setText(ArabicUtilities.reshapeSentence(language_to.getLanguageName()));
				}
				
				else
				{
					text_lan_in.setText(Utils.translate_command(
							Const.CMD_TRANSLATE_TO, this));
					lan_in.setText(language_to.getLanguageName());
				}

				
				icon_country_in = (ImageView) findViewById(R.id.icon_country_in);

				try {
					InputStream is = null;
					is = getResources().getAssets().open(
							language_to.getLanguageCode() + ".png");
					Bitmap bm = BitmapFactory.decodeStream(is);

					icon_country_in.setImageBitmap(bm);
					is.close();
				} catch (Exception e) {
				}

				// The list is started without finish(), so this screen stays on the back stack
				// beneath it.
				layout_from.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent languages = new Intent(SelectLanguages.this,
								SelectLanguageFromList.class);

						startActivity(languages);

					}
				});
				
				
				iButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
							Intent intent =new Intent(SelectLanguages.this,InformationScreenActivity.class);
						startActivity(intent);
						
					}
				});
			
          seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

	
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}

	
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

	
			// Progress bands are 1–19 for 0.5, 20–39 for 0.7, 40–59 for 1, 60–79 for 1.5 and
			// 80–100 for 2; e.g. progress 35 stores 0.7.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {


				if (progress >= 1 && progress <20) {
					speedPlayBack=(float) 0.5;
				
				}
				if (progress >= 20 && progress <40) {
					speedPlayBack=(float) 0.7;
					
				}
				if (progress >= 40 && progress <60) {
					speedPlayBack=(float) 1;
					
				}
				if (progress >= 60 && progress <80) {
					speedPlayBack=(float) 1.5;
					
				}
				
				if (progress >= 80 && progress <=100) {
					speedPlayBack=(float) 2;
					
				}
				// Written on every progress change, including changes from the lifecycle
				// setProgress calls, which store back the band value just read.
				Prefferences.putSoundPlaybackSpeed(getApplicationContext(), "soundSpeed", SelectLanguages.this.speedPlayBack);
				float value = Prefferences.getSoundPlaybackSpeed(getApplicationContext(), "soundSpeed");
				Log.d("","Value from Preference"+value);
			
			}
		});
          
          
          
          
			}
			
		}

	}

   /**
    * Moves the slider to the stored speed with the same table as onCreate; a resulting progress
    * change fires the listener, which stores that same speed.
    */
   @Override
   protected void onPause() {
   super.onPause();
   float rate = Prefferences.getSoundPlaybackSpeed(getApplicationContext(),"soundSpeed");
   if(rate==0.5){
		seekBar.setProgress(10);
	}
	else if(rate==0.7f){
		seekBar.setProgress(30);
	}
	else if(rate==1){
		seekBar.setProgress(50);
	}
	else if(rate==1.5){
		seekBar.setProgress(70);
	}
	else if(rate==2){
		seekBar.setProgress(100);
	}
   
   }
   	
	/**
	 * Resyncs the slider each time the activity returns to the foreground; a stored speed matching
	 * none of these branches leaves the slider where it is.
	 */
	@Override
   protected void onResume() 
	{ 
		super.onResume();
		float rate = Prefferences.getSoundPlaybackSpeed(getApplicationContext(),"soundSpeed");
		if(rate==0.0){
			seekBar.setProgress(10);
		}
		else if(rate==0.7f){
			seekBar.setProgress(30);
		}
		else if(rate==1.0){
			seekBar.setProgress(50);
		}
		else if(rate==1.5){
			seekBar.setProgress(70);
		}
		else if(rate==2.0){
			seekBar.setProgress(100);
		}

	

   
	   }
	   /**
	    * Runs before onStart and onResume when the activity comes back from being stopped,
	    * applying the same table as onResume.
	    */
	   protected void onRestart() 
	   { 
	   	super.onRestart();
	   	float rate = Prefferences.getSoundPlaybackSpeed(getApplicationContext(),"soundSpeed");
	   	if(rate==0.0){
			seekBar.setProgress(10);
		}
		else if(rate==0.7f){
			seekBar.setProgress(30);
		}
		else if(rate==1.0){
			seekBar.setProgress(50);
		}
		else if(rate==1.5){
			seekBar.setProgress(70);
		}
		else if(rate==2.0){
			seekBar.setProgress(100);
		}
	   
	   }
	
	/**
	 * Back opens TabHostActivity and finishes this screen; super.onKeyDown still runs afterwards
	 * and its result is returned.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {

		if (keycode == KeyEvent.KEYCODE_BACK) {

			Intent tocategorie = new Intent(SelectLanguages.this,TabHostActivity.class);
			startActivity(tocategorie);
			finish();
		}
		return super.onKeyDown(keycode, event);
	}

}
