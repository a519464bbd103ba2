/*
 * Shows a two-row gender list ("male", "female") whose row layout, title font and title text
 * follow the native language stored under "languageFrom". Arabic and Hebrew codes get
 * right-to-left rows and a bundled font. Tapping a row saves the choice under "genre", logs a
 * Flurry event, saves the target language found by the R.string.code resource under "languageTo",
 * turns tabs on and replaces this screen with TabHostActivity. While "popupStatus" is empty,
 * onCreate first opens a chain of dialogs whose buttons store status "1", "2" (together with a
 * PIN) or "3". The menu key shows or hides the shared tab bar view.
 */
package com.quabera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quabera.model.Language;
import com.quabera.model.Quabera;
import com.quabera.utils.ArabicUtilities;
import com.quabera.utils.Const;
import com.quabera.utils.DBManagerWords;
import com.quabera.utils.Prefferences;
import com.quabera.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectGenre extends Activity {
	private LinearLayout tabHider;
	/**
	 * Holds the text last typed into the PIN box; it is set only by the PIN dialog's OK handler,
	 * just before it is saved under "pinnumber".
	 */
	private String pinNumber = null;
	/**
	 * Every dialog this class builds reuses these button and text fields, so each one points at
	 * the views of the dialog that was opened most recently.
	 */
	private Button yes, cancel, yesBtn, alwaysHideBtn, hideBtn;
	private TextView txtHeading, txtMessage,txtView1,txtView2;
	final Context context = this;
	private EditText pin;
	TextView pin_error;
	/**
	 * Read once in onCreate; null or empty means no popup choice has been stored yet, so the popup
	 * is shown.
	 */
	String popupStatusValue ;
	ListView categories_list = null;	
	GenreAdapter adapter = null;
	/**
	 * Fixed in onCreate; these exact strings are both the list rows and the values stored under
	 * "genre".
	 */
	ArrayList<String> genre = new ArrayList<String>();
	TextView title = null;
	/**
	 * Filled in onCreate before any other code reads it; the popup, the row layout choice and the
	 * Flurry "native_language" parameter all read it.
	 */
	Language language = new Language();
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.genre_list);
		//getting popup status from preferances
		popupStatusValue = Prefferences.get(getApplicationContext(), "popupStatus");
		String from = Prefferences.get(this, "languageFrom", "");  
		language.fromJsonString(from);
		if(popupStatusValue == null || popupStatusValue.length() == 0){
			// language is filled from preferences above, so the popup's ar/he check sees the
			// chosen native language.
			showMainPopUpWindow();
		}		
		categories_list = (ListView)findViewById(R.id.categories_list); 
		title = (TextView)findViewById(R.id.title);
		genre.add("male");
		genre.add("female");
		
		// The code is trimmed and lower-cased before the check, so a stored " AR" still matches
		// "ar" and selects the category_row_ar layout.
		if(language.getLanguageCode().trim().toLowerCase().equals("ar") || language.getLanguageCode().trim().toLowerCase().equals("he")){
			adapter = new GenreAdapter(this, R.layout.category_row_ar, genre);
		}else{
			adapter = new GenreAdapter(this, R.layout.category_row, genre);
		}
		
                //setting the title for the native language
                  if(language.getLanguageCode().trim().toLowerCase().equals("ar") || language.getLanguageCode().trim().toLowerCase().equals("he")){
                         //set typeface here
                         Typeface arabic = Typeface.createFromAsset(getAssets(), FONTS_LOCATION_PATH);
                         title.setTypeface(arabic);
                         // Right-to-left text goes through ArabicUtilities.reshapeSentence before
                         // it is shown, in the bundled DejaVuSans font.
                         title.setText(ArabicUtilities.reshapeSentence((Utils.translate_command(Const.CMD_SELECT_GENDER, this))));
                     }else{
                         title.setText(Utils.translate_command(Const.CMD_SELECT_GENDER, this));
                     }
		
		categories_list.setAdapter(adapter);
		// A transparent cache hint and a zero divider height let the rows draw over the layout
		// background without separators.
		categories_list.setCacheColorHint(Color.TRANSPARENT);
		categories_list.setDividerHeight(0);
		categories_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each adapter item is the genre string itself; for example, position 1 gives
				// "female".
				String str=(String) categories_list.getAdapter().getItem(arg2);
                                Prefferences.put(SelectGenre.this, "genre", str);
				HashMap<String, String> flurryParams = new HashMap<String,String>();
				flurryParams.put("genre", str);
				flurryParams.put("native_language", language.getLanguageName());
				FlurryAgent.onEvent("SelectGenre", flurryParams);

				// The target language comes from the app's R.string.code resource, not from
				// anything the user picks on this screen.
				Language languageTo = DBManagerWords.getLanguageByCode(getString(R.string.code), SelectGenre.this);

				Prefferences.put(SelectGenre.this, "languageTo", languageTo.toJsonString());                                           
				Log.d("language to  >>>>>>>>>>>>>>>>>>>> ",languageTo.getLanguageName()) ;

                // Tabs are switched on before TabHostActivity starts, and finish() takes this
                // screen off the back stack.
                Quabera.setTabStatus(true);
				Intent lang_to = new Intent(SelectGenre.this, TabHostActivity.class);
				startActivity(lang_to);   
				finish();
			}
		});
			
	}
	// method to show main popup window
	public void showMainPopUpWindow()
	{
		// The dialog is used inside the button listeners below, so it must stay effectively final.
		Dialog dialog = new Dialog(context,R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.main_popupbox);
		txtHeading = (TextView)dialog.findViewById(R.id.title1);
		txtMessage = (TextView)dialog.findViewById(R.id.title2);
		yesBtn = (Button)dialog.findViewById(R.id.yesbtn);
		hideBtn = (Button)dialog.findViewById(R.id.hidebtn);
		alwaysHideBtn = (Button)dialog.findViewById(R.id.alwayshidebtn);
		txtHeading.setText(R.string.quabera);
		// Uses the same trimmed, lower-cased ar/he check as onCreate to choose the font and the
		// reshaped text for the heading, message and all three buttons.
		if(language.getLanguageCode().trim().toLowerCase().equals("ar") || language.getLanguageCode().trim().toLowerCase().equals("he")){
	            //set typeface here
	            Typeface arabic = Typeface.createFromAsset(getAssets(), FONTS_LOCATION_PATH);
	            txtHeading.setTypeface(arabic);
	            txtMessage.setTypeface(arabic);
	            txtMessage.setText(ArabicUtilities.reshapeSentence((Utils.translate_command(Const.CMD_DOYOU_WANT, this))));
		    	yesBtn.setText(ArabicUtilities.reshapeSentence((Utils.translate_command(Const.CMD_YES, this))));
		    	hideBtn.setText(ArabicUtilities.reshapeSentence((Utils.translate_command(Const.CMD_HIDE, this))));
		    	alwaysHideBtn.setText(ArabicUtilities.reshapeSentence((Utils.translate_command(Const.CMD_ALWAYSHIDE, this))));
	        }else{
	        	txtMessage.setText(Utils.translate_command(Const.CMD_DOYOU_WANT, this));
	        	yesBtn.setText(Utils.translate_command(Const.CMD_YES, this));
		    	hideBtn.setText(Utils.translate_command(Const.CMD_HIDE, this));
		    	alwaysHideBtn.setText(Utils.translate_command(Const.CMD_ALWAYSHIDE, this));
	        }
		
		// The listeners are attached after show(). This works because clicks are handled on the UI
		// thread only after this method returns.
		dialog.show();
		//setting onclick method for alwayshide button
		alwaysHideBtn.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// The confirmation text here is not reshaped for right-to-left languages. Cancel
				// closes only this confirmation and leaves the main popup open.
				final Dialog	alwaysHideDialog = new Dialog(context); 
				alwaysHideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alwaysHideDialog.setContentView(R.layout.alwayshide_alertbox_content);
				txtView1 = (TextView)alwaysHideDialog.findViewById(R.id.title1);
				txtView2 = (TextView)alwaysHideDialog.findViewById(R.id.title2);
				cancel = (Button)alwaysHideDialog.findViewById(R.id.cancelbtn);
				yes = (Button)alwaysHideDialog.findViewById(R.id.YesBtn);
				txtView1.setText(R.string.quabera);
				txtView2.setText(Utils.translate_command(Const.CMD_NEED_REINSTALL, SelectGenre.this));
				cancel.setText(Utils.translate_command(Const.CMD_CANCEL, SelectGenre.this));
				yes.setText(Utils.translate_command(Const.CMD_OK, SelectGenre.this));
				cancel.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View v) {
						alwaysHideDialog.dismiss();						
					}
				});
				yes.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View v) {
						// Status "3" closes both dialogs. Like any non-empty status, it stops
						// onCreate from showing the popup again.
						Prefferences.put(getApplicationContext(), "popupStatus", "3");
						alwaysHideDialog.dismiss();
						dialog.dismiss();
					}
				});				
				alwaysHideDialog.show();				
			}
		});
		//setting onclick method for hide button
		hideBtn.setOnClickListener(new android.view.View.OnClickListener() {		
			public void onClick(View arg0) {
				// The main dialog is passed along so it can be closed once a PIN is accepted.
				showHideAlert(dialog);
			}
		});
		//setting onclick method for yes button
		yesBtn.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				dialog.dismiss();
				// Status "1" records the Yes choice. Because it is non-empty, later launches skip
				// the popup.
				Prefferences.put(getApplicationContext(), "popupStatus", "1");
			}
		});
	}
	//......method to launch alert box.................
		public void showHideAlert(final Dialog dialog){
			final Dialog alertDialog = new Dialog(context,R.style.CustomDialog);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(getLayoutInflater().inflate(R.layout.hide_alertbox_content, null));
			txtView1 = (TextView)alertDialog.findViewById(R.id.hidealertBox_pin_titleTxt);
			pin = (EditText)alertDialog.findViewById(R.id.hidealertBox_pin_editBox) ;
			cancel = (Button)alertDialog.findViewById(R.id.hidealertBox_cancelbtn);
			yes = (Button)alertDialog.findViewById(R.id.hidealertBox_YesBtn);
			// The "PIN" label is a literal and is not translated.
			txtView1.setText("PIN");
			pin_error = (TextView)alertDialog.findViewById(R.id.hidealertBox_pin_errorTxt);
			cancel.setText(Utils.translate_command(Const.CMD_CANCEL, SelectGenre.this));
			yes.setText(Utils.translate_command(Const.CMD_OK, SelectGenre.this));
			cancel.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					alertDialog.dismiss();					
				}
			});
			
			yes.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View arg0) {
					pinNumber = pin.getText().toString();
					
					// An empty box shows the error text and leaves the dialog open. Any non-empty
					// text is accepted; for example, "1234" is saved under "pinnumber" together
					// with status "2".
					if(pin.getText().length()==0){
						pin_error.setText(Utils.translate_command(Const.CMD_WORNGPIN, SelectGenre.this));
					
					}
					else{
						
						Prefferences.put(SelectGenre.this.context, "pinnumber", pinNumber);
						Prefferences.put(getApplicationContext(), "popupStatus", "2");
						alertDialog.dismiss();
						// Order of steps: the PIN dialog closes, the information dialog opens,
						// then the main popup closes.
						showSinleButtonalert();
						dialog.dismiss();
					
					}
				}
			});			
			alertDialog.show();		
		}
		//.........Method to show single button alert................
		public void showSinleButtonalert(){
			Log.d("...................","////////////////////////");
			// An information dialog with a single OK button that only dismisses it; it changes no
			// stored state.
			final Dialog singleButtonDialog =  new Dialog(context); 
			singleButtonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			singleButtonDialog.setContentView(R.layout.single_button_popup); 
			txtView1 = (TextView)singleButtonDialog.findViewById(R.id.title1);
			txtView2 = (TextView)singleButtonDialog.findViewById(R.id.title2);
			Button okBtn = (Button)singleButtonDialog.findViewById(R.id.okbtn);
			txtView1.setText(R.string.quabera);
			txtView2.setText(Utils.translate_command(Const.CMD_YOUCAN_ACCESS, SelectGenre.this));
			okBtn.setText(Utils.translate_command(Const.CMD_OK, SelectGenre.this));
			okBtn.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					singleButtonDialog.dismiss();					
				}
			});
			singleButtonDialog.show();
		}
		//Method to call when a key is pressed; the menu key toggles the tab bar.
		public boolean onKeyDown(int keycode, KeyEvent event) {
			// The menu key switches the view from Quabera.getID() between VISIBLE and INVISIBLE;
			// any other state, such as GONE, becomes VISIBLE.
			if (keycode == KeyEvent.KEYCODE_MENU) {
				tabHider = Quabera.getID();
				Log.e("SelectLanguages", "Tab" + tabHider.getVisibility());
				if (tabHider.getVisibility() == View.VISIBLE) {
					tabHider.setVisibility(View.INVISIBLE);
				} else {
					tabHider.setVisibility(View.VISIBLE);
				}
			}
			
			else if(keycode==KeyEvent.KEYCODE_UNKNOWN)
			{
				// An event with KEYCODE_UNKNOWN reopens the native language list and closes this
				// screen.
				Intent intent = new Intent(SelectGenre.this,SelectLanguageFromList.class);
				startActivity(intent);
				finish();
			}

			// Every key is still passed to the superclass, so the default handling, such as Back,
			// still runs.
			return super.onKeyDown(keycode, event);
		}
	private static final String FONTS_LOCATION_PATH = "fonts/DejaVuSans.ttf"; 
	@Override
	public void onStart() {
		super.onStart();
		// The Flurry session opens in onStart and closes in onStop, which covers the events logged
		// while this screen is visible.
		FlurryAgent.onStartSession(this, Const.getFlurryId(this));
	}
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
