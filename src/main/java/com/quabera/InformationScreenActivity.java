/*
 * Shows the information screen: translated labels in the bundled font, buttons that open store
 * pages, a video and a feedback mail, and a PIN-guarded switch for adult content. The switch state
 * is kept in preferences under "popupStatus" and the PIN under "pinnumber". onCreate reads the
 * state to pick which button frame to show, and showHideAlert checks the PIN, writes both values
 * and opens TabHostActivity. Feedback runs gmailsend, which asks findGmailClient for a send intent
 * pinned to the mail app, or else offers an install prompt through showAlertBox2.
 */
package com.quabera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quabera.utils.Const;
import com.quabera.utils.Prefferences;
import com.quabera.utils.Utils;

import java.util.List;

public class InformationScreenActivity extends MenuHelperActivity {
	
	private static final String FONTS_LOCATION_PATH = "fonts/DejaVuSans.ttf";
	private TextView txtMorefrom,linkToQuabera1,linkToQuabera2,linkToQuabera3;
	private TextView alertHeaderText, pin_error;
	private EditText pin;
	private FrameLayout hideframe, unhideframe;
	private ImageButton youtubeButton, lanIcon, voyageIcon;
	private Button hideBtn, unhideBtn, alertCancelBtn, alertOkBtn, feedBackBtn;
	/**
	 * context and mContext both refer to this activity; the alert builders use context and the PIN
	 * dialog uses mContext.
	 */
	private Context context = this;
	public Context mContext=this;
	private SharingPageActivity emailmanager;
	
	/**
	 * Holds the text typed in the PIN dialog; each OK press overwrites it before the check.
	 */
	String pinNumber = null;
	
	SelectGenre selectGenre;

	SharingPageActivity s = new SharingPageActivity();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.information_screen);
		
		emailmanager = new SharingPageActivity();
		
		hideframe = (FrameLayout) findViewById(R.id.hideFrame);
		unhideframe = (FrameLayout) findViewById(R.id.unhideFrame);
		lanIcon = (ImageButton) findViewById(R.id.linkicon1);
		voyageIcon =  (ImageButton) findViewById(R.id.linkicon2);
		
		
		feedBackBtn = (Button) findViewById(R.id.feedbackicon);
		
		hideBtn = (Button) findViewById(R.id.hidebtn);
		unhideBtn = (Button) findViewById(R.id.unhidebtn);
		youtubeButton = (ImageButton) findViewById(R.id.youtubeicon);

		
		txtMorefrom = (TextView) findViewById(R.id.middleText);
		linkToQuabera1 = (TextView) findViewById(R.id.middleText1);
		linkToQuabera2 = (TextView) findViewById(R.id.middleText2);
		linkToQuabera3 = (TextView) findViewById(R.id.middleText3);

		
		// This local face shadows the inherited field. ctx is set in MenuHelperActivity.onCreate,
		// which is why super.onCreate has to run first.
		Typeface face = Typeface.createFromAsset(ctx.getAssets(), FONTS_LOCATION_PATH);

		
		txtMorefrom.setTypeface(face);
		linkToQuabera1.setTypeface(face);
		linkToQuabera2.setTypeface(face);
		linkToQuabera3.setTypeface(face);
		
		txtMorefrom.setText(Utils.translate_command(Const.CMD_MORE_FROM, this));
		
		feedBackBtn.setText(Utils.translate_command(Const.CMD_FEEDBACK, this));
		hideBtn.setText(Utils.translate_command(Const.CMD_HIDE_18CONTENT, this));
		unhideBtn.setText(Utils.translate_command(Const.CMD_UNHIDE_18CONTENT, this));
		
		// "1" shows only the hide frame, "2" only the unhide frame, and any other stored value
		// hides both. Example: after a hide confirmed by PIN the status is "2", so the next visit
		// offers only unhide.
		if(Prefferences.get(getApplicationContext(), "popupStatus").equals("1")){
			hideframe.setVisibility(View.VISIBLE);
			unhideframe.setVisibility(View.INVISIBLE);
		}
		else if(Prefferences.get(getApplicationContext(), "popupStatus").equals("2")){
			hideframe.setVisibility(View.INVISIBLE);
			unhideframe.setVisibility(View.VISIBLE);
		}
		else{
			hideframe.setVisibility(View.INVISIBLE);
			unhideframe.setVisibility(View.INVISIBLE);
		}

		
		lanIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// The icon is swapped once and nothing here restores the original image.
				InformationScreenActivity.this.lanIcon.setImageResource(R.drawable.icon_lan1); //Changes the image to pressed state
				
				// If no installed app opens the store link, the catch retries with a web search
				// page instead.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pack.quabera44")));  //switches to the app of quabera44
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=quabera44"))); // switches to playstore incase of exception
				}

			}
		});
		
		
		voyageIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				InformationScreenActivity.this.voyageIcon.setImageResource(R.drawable.quabera44blur); //Changes the image to pressed state
				
				try {
					// The catch opens a second store page when no app can view the first link.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pack.quabera_he")));  //switches to the store page of quabera_he
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pack.quaberaVoyage"))); // switches to the Voyage store page incase of exception
				}

			}
		});
		
		
		
		feedBackBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				gmailsend();

			}
		});

		
		// The hide and unhide buttons share one dialog routine, which tells them apart by the
		// Button passed in.
		hideBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				
				showHideAlert(hideBtn);
			}
		});
		
		
		unhideBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				showHideAlert(unhideBtn);
				
			}
		});
		
		
		
		// Opens the video link through whichever app handles the web address.
		youtubeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				 Uri uri = Uri.parse("http://www.youtube.com/watch?v=aLVya_6Uk4o");
				 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				 startActivity(intent);

				

			}
		});

		
			
		
		
	}

	
	/**
	 * Builds a new PIN dialog on each call and rebinds the alert fields to its views, so the
	 * fields always point at the latest dialog. OK either writes the new state and opens the tabs,
	 * or shows the wrong-PIN text and leaves the dialog open. Cancel only closes it.
	 */
	public void showHideAlert(final Button button) {
				
				final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
				
				//Removes the title bar from the popup
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
				dialog.setContentView(R.layout.hide_alertbox_content);
				
				alertHeaderText = (TextView) dialog.findViewById(R.id.hidealertBox_pin_titleTxt);
				pin_error = (TextView) dialog.findViewById(R.id.hidealertBox_pin_errorTxt);
				pin = (EditText) dialog.findViewById(R.id.hidealertBox_pin_editBox);
				alertCancelBtn = (Button) dialog.findViewById(R.id.hidealertBox_cancelbtn);
				alertOkBtn = (Button) dialog.findViewById(R.id.hidealertBox_YesBtn);
				
				
				alertHeaderText.setText("PIN");
				alertCancelBtn.setText(Utils.translate_command(Const.CMD_CANCEL, this));
				alertOkBtn.setText(Utils.translate_command(Const.CMD_OK, this));
				
				
				alertCancelBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
		    	});
				
				
				alertOkBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						
						pinNumber = pin.getText().toString();
						
						// A missing or empty stored PIN counts as "no PIN".
						if((null==(Prefferences.get(getApplicationContext(),"pinnumber"))) || ((Prefferences.get(getApplicationContext(),"pinnumber").equals("")))){
							
							// With no PIN yet, hide saves whatever was typed as the PIN, even an
							// empty string. The check above treats an empty string as no PIN, so
							// the next OK takes this branch again. Unhide saves no PIN.
							if(button.equals(hideBtn)){
								Prefferences.put(getApplicationContext(), "pinnumber", pinNumber); 
								Prefferences.put(getApplicationContext(), "popupStatus", "2");
								
							}
							else if(button.equals(unhideBtn)) {
								Prefferences.put(getApplicationContext(), "popupStatus", "1");
								
							}
							// This branch opens the tabs once and closes the dialog, without the
							// comparison below.
							Intent intent = new Intent(InformationScreenActivity.this,TabHostActivity.class);
						    startActivity(intent);
						    dialog.dismiss();
						    return;
						}

						
						// A stored PIN must match the one typed.
						if(pinNumber.equals(Prefferences.get(getApplicationContext(), "pinnumber"))){
							// equals on a View is identity, so this matches only the exact button
							// field.
							if(button.equals(hideBtn)){
								Prefferences.put(getApplicationContext(), "popupStatus", "2");
								
							}
							if(button.equals(unhideBtn)) {
								Prefferences.put(getApplicationContext(), "popupStatus", "1");
								
								}
							Intent intent = new Intent(InformationScreenActivity.this,TabHostActivity.class);
						    startActivity(intent);
						    dialog.dismiss();
						}
						
							
						else{
							
							// On a mismatch the dialog stays open and the error text is set, so
							// the user can retype. Example: stored "1234" with typed "0000" lands
							// here.
							pin_error.setText(Utils.translate_command(Const.CMD_WORNGPIN, InformationScreenActivity.this));
						}
					}
		    	});
				
				
				dialog.dismiss();
				
				//Shows the popup
				dialog.show();
		
	}
	
	

	
	
	
	
	
	
	

	/**
	 * Lists every activity that accepts a plain-text ACTION_SEND and returns the intent pinned to
	 * the first one whose package starts with a listed prefix. It returns null when none matches.
	 * Each package scanned is logged until a match is found.
	 */
	public Intent findGmailClient() {
			
		    final String[] gmailApps = {"com.google.android.gm"};
			
		    final PackageManager pm = getPackageManager();
		    
		    // Will be filled (if any) with the correct share intent for gmail
		    Intent resultIntent = new Intent(android.content.Intent.ACTION_SEND);
		    resultIntent.setType("text/plain");
		    
		    // Lists all the application that will be capable to send plain text
		    List<ResolveInfo> appsList = pm.queryIntentActivities(resultIntent,PackageManager.MATCH_DEFAULT_ONLY);
	
		    // Look for gmail application
		    for (int i=0; i<gmailApps.length; i++){
		    	for (ResolveInfo resolveInfo : appsList) {
		    		final String packageName = resolveInfo.activityInfo.packageName;
		    		Log.d("package....","packages *****"+ packageName);
		    		if (packageName != null && packageName.startsWith(gmailApps[i])) {
		    			
		    			// Pinning the package makes the send go to that one app instead of every
		    			// sharing target.
		    			resultIntent.setPackage(packageName);

		    			return resultIntent;
		    		}
		    	}
		    }
			
		    return null;
	    }
	
		/**
		 * Yes opens the store details page for packageName in a new task with request code 1; if
		 * no app can open it, the exception is only printed. No, back or an outside tap just close
		 * the dialog.
		 */
		public void showAlertBox(final String packageName, int textheader, int textmessage1){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setTitle(textheader)
			.setMessage(textmessage1)
			.setCancelable(true)
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					
					
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivityForResult(intent, 1);
					} catch (ActivityNotFoundException anfe) {
						// No app on the device opens store links.
						anfe.printStackTrace();
					}
					
				}
			  })
			.setNegativeButton("No",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {

				}
			});
			
			AlertDialog alertDialog = alertDialogBuilder.create();	
			alertDialog.show();	
			
		}
		
		
		/**
		 * Same as showAlertBox.
		 */
		public void showAlertBox1(final String packageName, int textheader, int textmessage1){
			// The title and message are string resource ids, as in showAlertBox.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setTitle(textheader)
			.setMessage(textmessage1)
			.setCancelable(true)
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					
					
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivityForResult(intent, 1);
					} catch (ActivityNotFoundException anfe) {
						// No app on the device opens store links.
						anfe.printStackTrace();
					}
					
				}
			  })
			.setNegativeButton("No",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {

				}
			});
			
			AlertDialog alertDialog = alertDialogBuilder.create();	
			
			alertDialog.show();	
			
		}

		
		/**
		 * Same flow as showAlertBox, but the message is a plain String, which gmailsend needs for
		 * its literal text.
		 */
		public void showAlertBox2(final String packageName, int textheader, String textmessage1){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setTitle(textheader)
			.setMessage(textmessage1)
			.setCancelable(true)
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivityForResult(intent, 1);
					} catch (ActivityNotFoundException anfe) {
						// No app on the device opens store links.
						anfe.printStackTrace();
					}
					
				}
			  })
			.setNegativeButton("No",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {

				}
			});
			
			AlertDialog alertDialog = alertDialogBuilder.create();	
			
			alertDialog.show();	
			
		}
		
		/**
		 * With no matching mail app, this offers that app's store page. Otherwise it adds a
		 * subject and one fixed recipient and opens a chooser over the pinned intent.
		 */
		public void gmailsend(){
			
			final Intent gmailSendIntent = findGmailClient();
	    	
	    	if(gmailSendIntent == null){
	    		
	    		final String packageName = "com.google.android.gm";
	    		
	    		showAlertBox2(packageName,R.string.header, "Would You Like To Install A Gmail Client API Now....");
	    		
	    		
	    	}else{
	    		
	    		gmailSendIntent.putExtra(Intent.EXTRA_SUBJECT, "Quabera");
	    		gmailSendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
	    		// The chooser wraps an intent already pinned to one package, so it lists only that
	    		// app.
	    		this.startActivity(Intent.createChooser(gmailSendIntent, "Share"));
	    		
	    	}
		}
		
	}
