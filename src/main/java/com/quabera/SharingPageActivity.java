/*
 * Offers three share buttons that send the text stored under "shareword" in Prefferences, followed
 * by a fixed footer. The twitterShare and mailShare clicks look up an installed client through a
 * find*Client helper, which queries the PackageManager for ACTION_SEND activities and pins the
 * intent to the first matching package. With a match, the filled intent goes to a chooser;
 * otherwise a Yes/No dialog offers that client's store page. The "share" extra from the launching
 * intent is copied into static fields shared by all instances, and Back returns to
 * TabHostActivity, clearing the activities above it.
 */
package com.quabera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.quabera.model.WordsTranslation;
import com.quabera.utils.Prefferences;

import java.util.List;

public class SharingPageActivity extends Activity{
	Intent shareIntent1;
	Intent intent;
	WordsTranslation wordtranslated;
	/**
	 * Captured at construction as the activity itself and used as the Context for the dialog
	 * builders.
	 */
	private Context context = this;
	
	String shareclick1;
	/**
	 * Static, so the value outlives this instance and is shared with any other instance; each
	 * click copies shareclick2 back into shareclick.
	 */
	static String shareclick;
	static String shareclick2;
	
	
	ImageButton facebookShare;
	ImageButton twitterShare;
	ImageButton mailShare;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharing_page);
		
	     //main page buttons
		facebookShare=(ImageButton)findViewById(R.id.facebookShareButton);
		twitterShare=(ImageButton)findViewById(R.id.twitterShareButton);
		mailShare=(ImageButton)findViewById(R.id.emailShareButton);
     	    
		//getting content
		intent=getIntent();
	
		// getStringExtra yields null when the launching intent has no "share" extra, and that null
		// is then copied into both static fields.
		shareclick1=intent.getStringExtra("share");

		shareclick=shareclick1;
		shareclick2=shareclick;
		//Facebook Click.....................
		facebookShare.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) {
				shareclick=shareclick2;
				// shareIntent1 is a field, not a fresh lookup. While it is null, the click only
				// shows the install dialog for the listed package. Once set, the same intent
				// object gets its text extra replaced on each click.
				if(shareIntent1==null)
				{
					String packageName="com.facebook.katana";
					
					showAlertBox1(packageName,R.string.header,R.string.facebookhead);
				}
				else
				
				{
					
					// The body is the stored share word, two line breaks and a fixed footer.
					// createChooser wraps the intent so the system shows a picker titled "Share".
					shareIntent1.putExtra(Intent.EXTRA_TEXT, 
				   			Prefferences.getShareWord(getApplicationContext(),"shareword")+"\n\nQuabera for iPhone & Android\nhttp://share-link.example/app");
				   		 
				   	    startActivity(Intent.createChooser(shareIntent1, "Share"));
				    		
					}
				  
		     	}
		
				
				
				});		 
			
		//Twitter Click......................
		
		twitterShare.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				shareclick=shareclick2;
				// findTwitterClient returns null when no listed package accepts the send; the
				// dialog then offers the store page for the first listed package.
				Intent shareIntent = findTwitterClient();
				if(shareIntent==null)
				{
					String packageName="com.twitter.android";
					showAlertBox(packageName,R.string.header,R.string.twitterhead);
				}
				else
				
				{
					
					shareIntent.putExtra(Intent.EXTRA_TEXT, 
				   			Prefferences.getShareWord(getApplicationContext(),"shareword")+"\n\nQuabera for iPhone & Android\nhttp://share-link.example/app");
				   		 
				   	    startActivity(Intent.createChooser(shareIntent, "Share"));
				    		
					}
				  
		     	}
				
				
			});
		
		//Mail Click....................
		
		mailShare.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				shareclick=shareclick2;
				// Besides the same text body, the mail path adds a fixed subject. It uses
				// showAlertBox2 because its message is a literal String rather than a resource id.
				Intent shareIntent = findGmailClient(SharingPageActivity.this);
				if(shareIntent==null)
				{
				String packageName="com.google.android.gm";
					
					showAlertBox2(packageName,R.string.header,"Would You Like To Install A Gmail Client API Now....");
					
				}
				else
				
				{
					
					shareIntent.putExtra(Intent.EXTRA_TEXT, 
				   			Prefferences.getShareWord(getApplicationContext(),"shareword")+"\n\nQuabera for iPhone & Android\nhttp://share-link.example/app");
					shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Quabera app");
				   		 
				   	    startActivity(Intent.createChooser(shareIntent, "Share"));
				    		
					}
				  
		     	}
				
				
				
			});
	}
	
	/**
	 * Builds an ACTION_SEND intent typed image/png and asks the PackageManager for activities that
	 * accept it with MATCH_DEFAULT_ONLY. The outer loop walks the prefixes in array order and the
	 * inner loop the whole resolved list, so array order decides priority. If the list holds
	 * "com.twidroid.x" before "com.twitter.android", the latter still wins, because prefix 0 is
	 * tried against every entry first. Matching uses startsWith, setPackage pins the intent to the
	 * matched app, and with no match the method returns null.
	 */
	public Intent findTwitterClient() {
		
		  final String[] twitterApps = {
		    "com.twitter.android", 
		    "com.twidroid", 
		    "com.handmark.tweetcaster", 
		    "com.thedeck.android" 
		  };
		  Intent tweetIntent = new Intent(android.content.Intent.ACTION_SEND);
		  tweetIntent.setType("image/png");
		
		  PackageManager packManager = getPackageManager();
		  List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
		
		  boolean resolved = false;
		  for(int i=0; i<twitterApps.length; i++){
		    for(ResolveInfo resolveInfo: resolvedInfoList){
		    	  final String packages =resolveInfo.activityInfo.packageName;
		    	  Log.d("package....", "packages *****"+packages);
		      if(packages != null && packages.startsWith(twitterApps[i])){
		          tweetIntent.setPackage(packages);
		          resolved = true;
		        break;
		      }
		    }
		    // Stops the outer loop once a package has been pinned, so a later prefix cannot
		    // override an earlier match.
		    if(resolved){
		      break;
		    }
		  }
		  if(!resolved){
			 tweetIntent=null;
		    
		  }
		  return tweetIntent;
		}




	/**
	 * Works like findTwitterClient but types the intent text/plain and accepts only packages
	 * starting with the single listed prefix.
	 */
	public Intent findFacebookClient() {
		  		  
		  final String[] facebookApps = {
		    "com.facebook.katana", 
		  };
		  Intent facebookIntent = new Intent(android.content.Intent.ACTION_SEND);
		  facebookIntent.setType("text/plain");
		
		  PackageManager packManager = getPackageManager();
		  List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(facebookIntent, PackageManager.MATCH_DEFAULT_ONLY);
		
		  boolean resolved = false;
		  for(int i=0; i<facebookApps.length; i++){
		    for(ResolveInfo resolveInfo: resolvedInfoList){
		    	  final String packages =resolveInfo.activityInfo.packageName;
		    	  Log.d("package....", "packages *****"+packages);
		    	
		      if(packages != null && packages.startsWith(facebookApps[i])){
		    	  facebookIntent.setPackage(packages);
		          resolved = true;
		        break;
		      }
		    }
		    if(resolved){
		      break;
		      
		    }
		  }
		  if(!resolved){
			  facebookIntent=null;
		    
		  }
		  return facebookIntent;
		}

	
		/**
		 * Same search as findFacebookClient, with its own single prefix and a text/plain type.
		 */
		public Intent findGmailClient(Activity activity) 
		{
		  
			  final String[] gmailApps = {
			    "com.google.android.gm"
			  };
			  
			  Intent gmailIntent = new Intent(android.content.Intent.ACTION_SEND);
			  gmailIntent.setType("text/plain");
			
			  PackageManager packManager = getPackageManager();
			  List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(gmailIntent, PackageManager.MATCH_DEFAULT_ONLY);
			
			  boolean resolved = false;
			  for(int i=0; i<gmailApps.length; i++)
			  {
			    for(ResolveInfo resolveInfo: resolvedInfoList)
			    {
			    	  final String packages =resolveInfo.activityInfo.packageName;
			    	  Log.d("package....", "packages *****"+packages);
			    	
			      if(packages != null && packages.startsWith(gmailApps[i]))
			      {
			    	  gmailIntent.setPackage(packages);
			          resolved = true;
			        break;
			      }
			    }
			    if(resolved)
			    {
			      break;
			      
			    }
			  }
			  
			  if(!resolved){
			    
				  gmailIntent=null;
			  			}
			  
			  		return gmailIntent;
		}
		
		
		/**
		 * Shows a cancelable Yes/No dialog. Yes opens the store details page for packageName
		 * through an ACTION_VIEW intent with FLAG_ACTIVITY_NEW_TASK. No, or dismissing with back,
		 * does nothing.
		 */
		public void showAlertBox(final String packageName,int textheader,int textmessage1) {
			    
			    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
	 
					// set title
					alertDialogBuilder.setTitle(textheader);
	 
					// set dialog message
					alertDialogBuilder  
						.setMessage(textmessage1)
						.setCancelable(true)
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
							
								
								Intent v = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
			                            +packageName));
			                        v.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                        try {
			                        	startActivityForResult(v, 1);
			                        } catch (ActivityNotFoundException anfe) {
			                        	// No app on the device opens store links.
			                        	anfe.printStackTrace();
			                        }
								
							
								
							}
						  })
						.setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
							}
						}
						
						);
	 
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
	 
					// show it
					alertDialog.show();

			    
			    
			    
			}
		
		/**
		 * Same dialog as showAlertBox; the facebookShare click uses this copy.
		 */
		public void showAlertBox1(final String packageName,int textheader,int textmessage1) {
			    
			    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
	 
					// set title
					alertDialogBuilder.setTitle(textheader);
	 
					// set dialog message
					alertDialogBuilder  
						.setMessage(textmessage1)
						.setCancelable(true)
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
							
								
								Intent v = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
			                            +packageName));
			                        v.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                        try {
			                        	startActivityForResult(v, 1);
			                        } catch (ActivityNotFoundException anfe) {
			                        	// No app on the device opens store links.
			                        	anfe.printStackTrace();
			                        }
								
							
								
							}
						  })
						.setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
							}
						}
						
						);
	 
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
	 
					// show it
					alertDialog.show();

			    
			    
			    
			}
		
		
		/**
		 * Same dialog as showAlertBox, but the message is a String rather than a resource id, as
		 * the mail click needs.
		 */
		public void showAlertBox2(final String packageName,int textheader,String textmessage1) {
			    
			    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
	 
					// set title
					alertDialogBuilder.setTitle(textheader);
	 
					// set dialog message
					alertDialogBuilder  
						.setMessage(textmessage1)
						.setCancelable(true)
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
							
								
								Intent v = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
			                            +packageName));
			                        v.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                        try {
			                        	startActivityForResult(v, 1);
			                        } catch (ActivityNotFoundException anfe) {
			                        	// No app on the device opens store links.
			                        	anfe.printStackTrace();
			                        }
								
							
								
							}
						  })
						.setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
							}
						}
						
						);
	 
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
	 
					// show it
					alertDialog.show();

			    
			    
			    
			}
		
		/**
		 * With FLAG_ACTIVITY_CLEAR_TOP, an existing TabHostActivity in the task comes forward and
		 * the activities above it are finished. finish() removes this screen too, and
		 * super.onKeyDown still runs.
		 */
		public boolean onKeyDown(int keycode, KeyEvent event) {
			if (keycode == KeyEvent.KEYCODE_BACK) {
					Intent toCategoryPageIntent = new Intent(SharingPageActivity.this,TabHostActivity.class);
					toCategoryPageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(toCategoryPageIntent);
					finish();
			}
			return super.onKeyDown(keycode, event);
		}
		
		/**
		 * Sends a mail through the client found by findGmailClient and starts the chooser from the
		 * given activity. With no client, the install dialog uses app_name as its title and the
		 * header string as its message. Otherwise the intent carries a fixed recipient array, body
		 * text and subject.
		 */
		public  void gmailsend(Activity activity)
		{
			Intent shareIntent = findGmailClient(activity);
	
			 if(shareIntent==null)
			 {
					String packageName="com.google.android.gm";
					
					
					showAlertBox(packageName,R.string.app_name,R.string.header);
					
			    	
			
			    }
				else
					
					{
					    // EXTRA_EMAIL takes a String array of recipients, even for a single
					    // address.
					    shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] {"support@sample-shop.example"});
						shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Lorem Ipsum is simply dummy text of the printing and typesetting industry. Lorem Ipsum has been the industry's standard dummy text ever since the 1500s, when an unknown printer took a galley of type and scrambled it to make a type specimen book. It has survived not only five centuries, but also the leap into electronic typesetting, remaining essentially unchanged. It was popularised in the 1960s with the release of Letraset sheets containing Lorem Ipsum passages, and more recently with desktop publishing software like Aldus PageMaker including versions of Lorem Ipsum.   http://sample-shop.example");
						shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Quabera app");
								
						activity.startActivity(Intent.createChooser(shareIntent, "Share"));
					 
				
					}
			
			
		
		}
		
		
	}
