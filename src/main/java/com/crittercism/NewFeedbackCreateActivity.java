/*
 * Shows a WebView feedback form picked by the "category" extra and returns the outcome to the
 * caller as a result intent. The page reaches NewFeedbackCreateJavascriptInterface, which builds a
 * request and runs FeedbackSubmitTask; the task's result comes back to onSubmitResult on the UI
 * thread. Alerts are raised only by posting SHOW_ and HIDE_ messages to the handler, which keeps
 * the static dialogState so that one alert shows at a time and onResume can dismiss one left open.
 * The static activeInstance, set from onStart to onStop, is how the handler and the interface
 * reach the visible activity. Every path that leaves sets a result from buildResultIntent,
 * destroys the interface singleton and then finishes.
 */
package com.crittercism;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crittercism.app.Crittercism;

import crittercism.android.ApiStrings;
import crittercism.android.FeedbackItem;
import crittercism.android.ServerConfig;
import crittercism.android.ServerErrorException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFeedbackCreateActivity extends Activity {
	
	/**
	 * Static final, so this is read once when the class is initialised; a later ServerConfig
	 * change does not reach it.
	 */
	private final static String mobileBaseUrl = ServerConfig.getBaseUrl() + "/mobile/";
	
	/**
	 * Null outside onStart..onStop, so the handler drops any message that arrives while no
	 * instance is started.
	 */
	private static NewFeedbackCreateActivity activeInstance = null;
	
	/**
	 * Raw JSON text that sendFeedback stores here and then reads back inside its UI-thread
	 * runnable.
	 */
	private String feedbackJson = new String();
	private WebView webView = null;
	private FeedbackSubmitTask submitTask = null;
	/**
	 * "bug", "idea" and "question" select the page in onResume and are compared again by the
	 * interface when it builds the item.
	 */
	private String category = new String();
	/**
	 * Stays an empty object until a successful submission stores the server's "feedback" object;
	 * buildResultIntent turns this into the userChanges extra.
	 */
	private JSONObject feedbackObject = new JSONObject();
	private ProgressDialog progressDialog = null;
	
	/**
	 * Each SHOW code is one above the dialog id it opens, and each HIDE code is one above its SHOW
	 * code. For example, SHOW_NO_INTERNET_ALERT_DIALOG 2 opens dialog 1 and HIDE 3 dismisses it,
	 * and dialogState holds that same id 1 while the alert is up.
	 */
	final static int SHOW_NO_INTERNET_ALERT_DIALOG = 2;
	final static int HIDE_NO_INTERNET_ALERT_DIALOG = 3;
	final static int SHOW_CONNECTION_TIMEOUT_ALERT_DIALOG = 5;
	final static int HIDE_CONNECTION_TIMEOUT_ALERT_DIALOG = 6;
	final static int SHOW_EMPTY_FEEDBACK_ALERT_DIALOG = 8;
	final static int HIDE_EMPTY_FEEDBACK_ALERT_DIALOG = 9;
	final static int SHOW_SUBMISSION_ERROR_ALERT_DIALOG = 11;
	final static int HIDE_SUBMISSION_ERROR_ALERT_DIALOG = 12;
	final static int SHOW_SUBMISSION_ERROR_NO_INTERNET_ALERT_DIALOG = 14;
	final static int HIDE_SUBMISSION_ERROR_NO_INTERNET_ALERT_DIALOG = 15;
	
	/**
	 * 0 means no alert is up; otherwise it holds the id of the alert that is showing. It is
	 * static, so it outlives a recreated activity, and onResume reads it to dismiss a leftover
	 * alert.
	 */
	private static int dialogState = 0;
	/**
	 * Created with the activity, on the main thread, so messages sent from worker threads such as
	 * the timeout thread run their showDialog and dismissDialog calls on the UI thread.
	 */
	private Handler handler = new Handler() {

        @Override
		public final void handleMessage(Message msg) {
        	// A message handled after onStop is ignored and leaves dialogState unchanged.
        	if (NewFeedbackCreateActivity.getInstance() != null) {
        		switch (msg.what) {
	            	case SHOW_NO_INTERNET_ALERT_DIALOG:
	            		try {
	            			// Shows only when no alert is up. For example, if the 15-second
	            			// timeout fires while the no-internet alert is open, the timeout alert
	            			// is never shown.
	            			if (dialogState == 0) {
	            				dialogState = 1;
	            				NewFeedbackCreateActivity.getInstance().showDialog(1);
	                		}
	            		} catch (Exception e) {
	            		}
	            		break;
	            	case HIDE_NO_INTERNET_ALERT_DIALOG:
	            		try {
	            			// The state is reset before dismissDialog, so if dismiss throws (no
	            			// dialog with that id was created on this instance) later alerts can
	            			// still open.
	            			dialogState = 0;
	            			NewFeedbackCreateActivity.getInstance().dismissDialog(1);
	            		} catch (Exception e) {
	            		}
	            		break;
		    		case SHOW_CONNECTION_TIMEOUT_ALERT_DIALOG:
		    			try {
		    				if (dialogState == 0) {
		    					dialogState = 4;
		    					NewFeedbackCreateActivity.getInstance().showDialog(4);
			            	}
	        			} catch (Exception e) {
	        			}
	            		break;
	            	case HIDE_CONNECTION_TIMEOUT_ALERT_DIALOG:
	            		try {
	            			dialogState = 0;
	            			NewFeedbackCreateActivity.getInstance().dismissDialog(4);
	            		} catch (Exception e) {
	            		}
		    			break;
	            	case SHOW_EMPTY_FEEDBACK_ALERT_DIALOG:
	            		try {
	            			if (dialogState == 0) {
	            				dialogState = 7;
	            				NewFeedbackCreateActivity.getInstance().showDialog(7);
	            			}
	            		} catch (Exception e) {
	            		}
	            		break;
	            	case HIDE_EMPTY_FEEDBACK_ALERT_DIALOG:
	            		try {
	            			dialogState = 0;
	            			NewFeedbackCreateActivity.getInstance().dismissDialog(7);
	            		} catch (Exception e) {
	            		}
	            		break;
	            	case SHOW_SUBMISSION_ERROR_ALERT_DIALOG:
	            		try {

	            			if (dialogState == 0) {
	            				dialogState = 10;
	            				NewFeedbackCreateActivity.getInstance().showDialog(10);
	            			}
	            		} catch (Exception e) {
	            		}
	            		break;
	            	case HIDE_SUBMISSION_ERROR_ALERT_DIALOG:
	            		try {
	            			dialogState = 0;
	            			NewFeedbackCreateActivity.getInstance().dismissDialog(10);
	            		} catch (Exception e) {
	            		}
	            		break;
	            	case SHOW_SUBMISSION_ERROR_NO_INTERNET_ALERT_DIALOG:
	            		try {

	            			if (dialogState == 0) {
	            				dialogState = 13;
	            				NewFeedbackCreateActivity.getInstance().showDialog(13);
	            			}
	            		} catch (Exception e) {
	            		}
	            		break;
	            	case HIDE_SUBMISSION_ERROR_NO_INTERNET_ALERT_DIALOG:
	            		try {
	            			dialogState = 0;
	            			NewFeedbackCreateActivity.getInstance().dismissDialog(13);
	            		} catch (Exception e) {
	            		}
	            		break;
	            	default:
	            		/* no-op */
	            		break;
	            }
        	}
        }
    };
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle bundle = this.getIntent().getExtras();
        // Only the category is read here; the WebView, the URL and the progress dialog are all
        // built in onResume.
        category = bundle.getString("category");
    }
	
    @Override
    protected void onSaveInstanceState(Bundle out) {
    	// Runs the page's preserveText script. The values onPageFinished writes back come from the
    	// interface's feedbackState, which its preserveText(String) method sets.
    	if (this.webView != null) {
    		webView.loadUrl("javascript:preserveText()");
    	}
    }
    
    /**
     * @param internetFail whether or not network failure occurred
     */
    private Intent buildResultIntent(boolean internetFail) {

		// userChanges becomes {"empty":true} when FeedbackItem.fromJson gives null, or
		// {"empty":false,"feedback":{...}} otherwise. If fromJson throws, json stays {} and
		// neither key is set.
		Intent h_intent = new Intent();

		/*
		 * feedbackObject has two possible values: 1. an empty JSONObject, which indicates the user
		 * left the screen without submitting the feedback, or 2. the new feedback object, which indicates
		 * the feedback was successfully created.
		 */
		JSONObject json = new JSONObject();
		
		FeedbackItem tempFeedback = null;
		
		//if case 1 above is true, pass an empty json object back to the feedback fragment
		try {
			//try to create a feedback object from feedbackObject
			tempFeedback = FeedbackItem.fromJson(feedbackObject);
			if (tempFeedback == null) {
				json.put("empty", true);
			}
			//if case 2 above is true, pass the feedbackObject back to the feedback fragment
			else {
				json.put("empty", false);
				json.put("feedback", feedbackObject);
			}
		} catch (Exception e) {
			/* no-op */
		}
		// Names the sending screen by a fixed string, next to the internetFail flag passed in by
		// each caller.
		h_intent.putExtra("activity", "NewFeedbackCreateActivity");
		h_intent.putExtra("internetFail", internetFail);
		h_intent.putExtra("userChanges", json.toString());
		
		return h_intent;
	}
    
    /**
     * Set by the interface's sendFeedback just before execute(), and cleared to null at the start
     * of onSubmitResult.
     */
    public final void setSubmitTask(FeedbackSubmitTask task) {
    	submitTask = task;
    }
    
    public final FeedbackSubmitTask getSubmitTask() {
    	return submitTask;
    }

    /**
     * Sends the exception report from its own thread so the UI thread is not held up; any failure
     * while reporting is swallowed.
     */
    final class ExceptionReporterTask implements Runnable {
		public ExceptionReporterTask(Exception e) {
			exception = e;
		}

		Exception exception = null;

		public final void run() {
			try {
				Crittercism.getInstance().reportException(exception);
			} catch (Exception e) {
			}
		}
	};
    
	/**
	 * doInBackground runs performRequest on a worker thread, and onPostExecute passes the result
	 * and any captured exception to onSubmitResult on the UI thread.
	 */
	public final class FeedbackSubmitTask extends AsyncTask {
		
		private JSONObject request = new JSONObject();
		/**
		 * Written by performRequest on the worker thread and read in onPostExecute; AsyncTask runs
		 * these in that order.
		 */
		private Exception error = null;
			
		public FeedbackSubmitTask(JSONObject requestObject) {
			request = requestObject;
		}
		
		/**
		 * Always returns {"success", "requestObject", "responseObject"}. success is false when the
		 * response is null, has no "success" key or its "success" int is not 1. For example,
		 * {"success":0} gives false with error still null.
		 */
		private JSONObject performRequest() {
			boolean success = true;
			JSONObject requestResult = new JSONObject();
			JSONObject responseObject = new JSONObject();
			
			try {
				responseObject = Crittercism.getInstance().sendRequest(request);
				// A non-numeric "success" value makes getInt throw, so the case is recorded as an
				// error rather than a plain failure.
				if (responseObject == null || !responseObject.has("success") || responseObject.getInt("success") != 1)
					success = false;
			} catch (Exception e) {
				success = false;
				error = e;
			}
			
			try {
				requestResult.put("success", success);
				requestResult.put("requestObject", request);
				// When sendRequest returned null, putting null removes the key, so onSubmitResult
				// falls back to an empty object.
				requestResult.put("responseObject", responseObject);
			} catch (Exception e) {}
			
			return requestResult;
		}
		
		@Override
		protected final Object doInBackground(Object... params) {
			return performRequest();
		}
		
		@Override
		public final void onPreExecute() {
		}
		
		@Override
		public final void onPostExecute(Object result) {
			// Runs on the UI thread, so onSubmitResult may post dialogs, set the result and call
			// finish.
			NewFeedbackCreateActivity.this.onSubmitResult((JSONObject) result, error);
		}
	};

	public final String getCategory() {
		return category;
	}
	
	public static NewFeedbackCreateActivity getInstance() {
		return activeInstance;
	}
	
	/**
	 * Ends in one of three ways. An exception leads to an alert and the screen stays open. A plain
	 * failure finishes at once with internetFail true. A success stores the feedback and finishes
	 * with internetFail false.
	 */
	public final void onSubmitResult(JSONObject result, Exception error) {	
		submitTask = null;
		boolean success = false;
		JSONObject responseObject = new JSONObject();
		JSONObject requestObject = new JSONObject();
		
		try {
			if (result.has("success"))
				success = result.getBoolean("success");
			if (result.has("responseObject")) {
				responseObject = result.getJSONObject("responseObject");
				
				// Only the nested "feedback" object is kept; a response without it leaves an empty
				// object.
				if (responseObject.has("feedback"))
					responseObject = responseObject.getJSONObject("feedback");
				else
					responseObject = new JSONObject();
			} else
				responseObject = new JSONObject();
		} catch (JSONException e) {
			// For example, a "responseObject" value that is not an object counts as a failure.
			success = false;
		}
		
		/*
		 * First, if we have an error here, handle it
		 */
		if (error != null || !success) {
		
			//set the feedback object to an empty JSONObject here
			feedbackObject = new JSONObject();
			
			// IOException and ServerErrorException lead to alert 13, whose button leaves the
			// screen. Other exceptions are reported on a new thread and lead to alert 10, whose
			// button reloads the page.
			if (error != null) {
				
				//some error occurred, show an alert to the user; unexpected errors are also reported
				if (error instanceof ServerErrorException || error instanceof IOException)
					this.handler.sendEmptyMessage(SHOW_SUBMISSION_ERROR_NO_INTERNET_ALERT_DIALOG);
				else {
					new Thread(new ExceptionReporterTask(error)).start();
					this.handler.sendEmptyMessage(SHOW_SUBMISSION_ERROR_ALERT_DIALOG);
				}
			}
			//no error, but the feedback didn't get sent
			else {
				// Reached when no exception occurred but the request did not succeed, such as
				// "success":0. No alert is shown; the activity returns internetFail true at once.
				this.setResult(Activity.RESULT_CANCELED, buildResultIntent(true));
				// Clears the interface singleton, so the create() in a later onResume builds a new
				// one with an empty feedbackState.
				NewFeedbackCreateJavascriptInterface.destroy();
				this.finish();
			}
		} 
		//if we get here, the feedback object was a success - set feedbackObject
		else {
			// Stored before buildResultIntent reads it. This path also uses RESULT_CANCELED; what
			// differs from the failure path is internetFail false and userChanges carrying the
			// feedback.
			feedbackObject = responseObject;
			//the submission succeeded, so pass the new feedback back with buildResultIntent(false)
			this.setResult(Activity.RESULT_CANCELED, buildResultIntent(false));
			NewFeedbackCreateJavascriptInterface.destroy();
			this.finish();
		}
	}
	
    public final String getFeedbackJson() {
    	return this.feedbackJson;
    }
    
    public final void setFeedbackJson(String json) {
    	this.feedbackJson = json;
    }

    /**
     * The parameter hides the static field of the same name. Activity calls this once per id on
     * the first showDialog and then reuses the cached dialog. Each builder uses activeInstance,
     * which is this instance while it is started.
     */
    @Override
    protected Dialog onCreateDialog(int dialogState) {
    	final Dialog dialog;
    	
        switch(dialogState) {
            case 1:
            		dialog = new AlertDialog.Builder(activeInstance)
            			.setMessage("Error loading page!  Please check that your device is connected to the Internet and try again later")
            			.setNeutralButton("Back to App", new DialogInterface.OnClickListener() {
            				
            				public final void onClick(DialogInterface dialog, int which) {
            	                try {
            		    			// Returns dialogState to 0 before the activity finishes.
            		    			handler.sendEmptyMessage(HIDE_NO_INTERNET_ALERT_DIALOG);
            		    		} catch (Exception e) {
            		    			//do nothing
            		    		}
            	                
            	                // Leaves with internetFail true and with userChanges built from
            	                // feedbackObject.
            	                Intent h_intent = buildResultIntent(true);
            	                NewFeedbackCreateActivity.this.setResult(Activity.RESULT_CANCELED, h_intent);
            	    			NewFeedbackCreateJavascriptInterface.destroy();
            	    			finish();
            		    	}
            			})
            			.create();
            		return dialog;
	    	 case 4:
	    		 	dialog = new AlertDialog.Builder(activeInstance)
	    		 		.setMessage("Connection timed out!  Please try again later.")
	    	 			.setNeutralButton("Back to App", new DialogInterface.OnClickListener() {
	    				
	    					public final void onClick(DialogInterface dialog, int which) {
	    						try {
		    						handler.sendEmptyMessage(HIDE_CONNECTION_TIMEOUT_ALERT_DIALOG);
	        	    			} catch (Exception e) {
	        	    			}
	        					Intent h_intent = buildResultIntent(true);
	        	    			NewFeedbackCreateActivity.this.setResult(Activity.RESULT_CANCELED, h_intent);
	        	    			NewFeedbackCreateJavascriptInterface.destroy();
	        	    			finish();
	    					}
	    		 		})
	    		 		.create();
	    	 		return dialog;
	    	 case 7:
	    		 	dialog = new AlertDialog.Builder(activeInstance)
	    		 		.setMessage("A title is required to send feedback.")
	    		 		.setNeutralButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								try {
		    						// Only dismisses the alert; the user stays on the form to add
		    						// a title.
		    						handler.sendEmptyMessage(HIDE_EMPTY_FEEDBACK_ALERT_DIALOG);
	        	    			} catch (Exception e) {
	        	    			}
								
							}
	    		 		})
	    		 		.create();
	    	 		return dialog;
	    	 case 10:
	    		 	dialog = new AlertDialog.Builder(activeInstance)
	    		 		.setMessage("Error sending data!  Please try again later")
	    		 		.setNeutralButton("OK", new DialogInterface.OnClickListener() {
	    		 			
	    		 			public final void onClick(DialogInterface dialog, int which) {
	    		 				try {
		    						handler.sendEmptyMessage(HIDE_SUBMISSION_ERROR_ALERT_DIALOG);
	        	    			} catch (Exception e) {
	        	    			}
		    					// Reloading fires onPageStarted again, which starts a fresh
		    					// 15-second timeout thread.
		    					webView.reload();
	    		 			}
	    		 		})
	    		 		.create();
	    	 		return dialog;
	    	 case 13:
	    		 	dialog = new AlertDialog.Builder(activeInstance)
	    		 		.setMessage("Error sending data!  Please check that your device is connected to the Internet and try again later")
	    		 		.setNeutralButton("Back to App", new DialogInterface.OnClickListener() {
	    		 			
	    					public final void onClick(DialogInterface dialog, int which) {
	    						try {
		    						handler.sendEmptyMessage(HIDE_SUBMISSION_ERROR_NO_INTERNET_ALERT_DIALOG);
	        	    			} catch (Exception e) {
	        	    			}
	        					
	        	    			Intent h_intent = buildResultIntent(true);
	        	    			NewFeedbackCreateActivity.this.setResult(Activity.RESULT_CANCELED, h_intent);
	        	    			NewFeedbackCreateJavascriptInterface.destroy();
	        	    			finish();
	    					}
	    		 		})
	    		 		.create();
	    	 		return dialog;
	    	 default: return null;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with RESULT_OK and internetFail false. userChanges is {"empty":true}
        // unless feedback was stored. super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(Activity.RESULT_OK,  buildResultIntent(false));
			NewFeedbackCreateJavascriptInterface.destroy();
			this.finish();
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        Crittercism critter = Crittercism.getInstance();
		String appID = critter.getAppId();
    	
        try {
    		// Dismisses an alert left up before the pause, using the id kept in dialogState.
    		switch(dialogState) {
    			case 0:
    				break;
    			case 1:
    				this.handler.sendEmptyMessage(HIDE_NO_INTERNET_ALERT_DIALOG);
    				break;
    			case 4:
    				this.handler.sendEmptyMessage(HIDE_CONNECTION_TIMEOUT_ALERT_DIALOG);
    				break;
    			case 7:
    				this.handler.sendEmptyMessage(HIDE_EMPTY_FEEDBACK_ALERT_DIALOG);
    				break;
    			case 10:
    				this.handler.sendEmptyMessage(HIDE_SUBMISSION_ERROR_ALERT_DIALOG);
    				break;
    			case 13:
    				this.handler.sendEmptyMessage(HIDE_SUBMISSION_ERROR_NO_INTERNET_ALERT_DIALOG);
    				break;
    		}
        }catch (Exception e) {
        	//No need to handle an exception here
        }
        
    	// The WebView from the last resume is destroyed before a new one replaces it.
    	if (this.webView != null)
    		this.webView.destroy();
    	// A new WebView is built on every resume, together with its client, the interface binding,
    	// the URL and the progress dialog.
    	this.webView = new WebView(this);
        this.webView.getSettings().setJavaScriptEnabled(true);
		
        this.webView.setWebViewClient(new WebViewClient() {
    		
    		// Volatile because the UI-thread callbacks write it and the timeout thread reads it.
    		private volatile boolean pageLoading = false;
    		
    	 
            /**
             * Hides the progress dialog and restores the preserved form fields
             * into the page that finished loading.
             */
        	@Override
        	public final void onPageFinished(WebView view, String url) {

        		// Cleared first, so a timeout thread that wakes later sees that the load ended.
        		pageLoading = false;
        		if (progressDialog != null && progressDialog.isShowing()) {
	    			progressDialog.hide();
	    			progressDialog.dismiss();
        		}

        		// After destroy() no instance exists, so no fields are refilled and
        		// super.onPageFinished is skipped.
        		if (NewFeedbackCreateJavascriptInterface.getInstance() != null) {
	        		// The URL picks the field mapping. The idea and question pages take "feedback"
	        		// into element 'title', while the bug page takes it into 'feedback'.
	        		// JSONObject.quote turns each value into a quoted script string literal.
	        		if (url.contains("idea_add")) {
		    			JSONObject feedbackState = NewFeedbackCreateJavascriptInterface.getInstance().getFeedbackState();
		    			try {
			    			if (feedbackState.has("feedback"))
			    				webView.loadUrl("javascript:document.getElementById('title').value = " + JSONObject.quote(feedbackState.getString("feedback")));
			    			
			    			if (feedbackState.has("description"))
			    				webView.loadUrl("javascript:document.getElementById('description').value = " + JSONObject.quote(feedbackState.getString("description")));
			    			
			    			if (feedbackState.has("email"))
			    				webView.loadUrl("javascript:document.getElementById('email').value = " + JSONObject.quote(feedbackState.getString("email")));
		    			} catch (JSONException e) {
		    				e.printStackTrace();
		    			} catch (Exception e) {
		    				e.printStackTrace();
		    			}
		    		}
	 			    else if (url.contains("issue_add")) {
		    			JSONObject feedbackState = NewFeedbackCreateJavascriptInterface.getInstance().getFeedbackState();
		    			try {
			    			if (feedbackState.has("feedback"))
			    				webView.loadUrl("javascript:document.getElementById('feedback').value = " + JSONObject.quote(feedbackState.getString("feedback")));
			    			
			    			if (feedbackState.has("description"))
			    				webView.loadUrl("javascript:document.getElementById('description').value = " + JSONObject.quote(feedbackState.getString("description")));
			    			
			    			if (feedbackState.has("email"))
			    				webView.loadUrl("javascript:document.getElementById('email').value = " + JSONObject.quote(feedbackState.getString("email")));
			    			
			    			// Only the bug page restores sub_category, through the page's
			    			// updateSubcategory function; the question page restores "slider"
			    			// through updateSlider.
			    			if (feedbackState.has("sub_category"))
			    				webView.loadUrl("javascript:updateSubcategory(" + JSONObject.quote(feedbackState.getString("sub_category")) + ")");
		    			} catch (JSONException e) {
		    				e.printStackTrace();
		    			} catch (Exception e) {
		    				e.printStackTrace();
		    			}
		    		}
		    		else if (url.contains("question_add")) {
			    		JSONObject feedbackState = NewFeedbackCreateJavascriptInterface.getInstance().getFeedbackState();
			    		try {
			    			if (feedbackState.has("feedback"))
			    				webView.loadUrl("javascript:document.getElementById('title').value = " + JSONObject.quote(feedbackState.getString("feedback")));
			    			
			    			if (feedbackState.has("description"))
			    				webView.loadUrl("javascript:document.getElementById('description').value = " + JSONObject.quote(feedbackState.getString("description")));
			    			
			    			if (feedbackState.has("email"))
			    				webView.loadUrl("javascript:document.getElementById('email').value = " + JSONObject.quote(feedbackState.getString("email")));
			    					    			
			    			if (feedbackState.has("slider"))
			    				webView.loadUrl("javascript:updateSlider(" + JSONObject.quote(feedbackState.getString("slider")) + ")");
			    		} catch (JSONException e) {
		    				e.printStackTrace();
			    		} catch (Exception e) {
		    				e.printStackTrace();
			    		}
		    		}
        			super.onPageFinished(view, url);
        		}
        	}
        	
        	@Override
        	public final void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        		
        		// Each page start launches its own thread, and all of them check this shared flag.
        		// For example, if a load starts at 0 s and ends at 3 s and another starts at 10 s
        		// and is still loading at 15 s, the first thread raises the timeout.
        		pageLoading = true;                       
				new Thread(new Runnable() {
                    
                    @Override
                    public final void run() {
                    	try {
                    		//wait 15 seconds before treating the page load as timed out
                    		Thread.sleep(15000);
                    		
                    	} catch (InterruptedException e){  
                    	} catch (Exception e) {
                    	}
						// After 15000 ms, if the load is still going, the progress dialog is
						// closed on the UI thread, the timeout alert is posted (it shows only if
						// no other alert is up) and loading is stopped.
						if (pageLoading) {
							
							//If the progress dialog is showing, dismiss or hide it
		                    NewFeedbackCreateActivity.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
					                    if (progressDialog != null) {
					                		if (progressDialog.isShowing()) {
					                			progressDialog.hide();
					                		}
				                			progressDialog.dismiss();
					                	}
									}  catch (Exception e) {
	                    			}
								}
								
		                    });
		                    
		                    //Send message to handler to show the connection timeout dialog
		                    handler.sendEmptyMessage(SHOW_CONNECTION_TIMEOUT_ALERT_DIALOG);
		                    
		                    NewFeedbackCreateActivity.this.runOnUiThread(new Runnable() {
		                    	public void run() {
				                    try {
										if (webView != null)
											webView.stopLoading();
									} catch (Exception e) {
									}
		                    	}
		                    });
						}
                    }
                }).start();
				
		    }
        	
            @Override
            public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            			
    			// Dismisses the progress dialog, then raises alert 1, whose button leaves with
    			// internetFail true.
    			if (progressDialog != null)
    				progressDialog.dismiss();
            	
    			try {
    				handler.sendEmptyMessage(SHOW_NO_INTERNET_ALERT_DIALOG);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			
            	super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }); 
        
        /*
         * This sets the webView query based on the category value
         */
        String namePrefix;
        String fullUrl;
    	// For "bug" the URL is base + "issue_add/" + appID + "?platform=android". For "idea" it is
    	// base + "idea_add/?platform=android". Any other category gives base +
    	// "?platform=android". Only the bug URL carries the app id.
    	if (category.equals("bug")) {
    		namePrefix = "issue_add/";
    		fullUrl = mobileBaseUrl + namePrefix + appID;
    	} else {
			if (category.equals("idea"))
				namePrefix = "idea_add/";
			else if (category.equals("question"))
				namePrefix = "question_add/";
			else
				namePrefix = "";
    		
    		fullUrl = mobileBaseUrl + namePrefix;
    	}
		fullUrl += "?platform=android";
		
		//Need to instantiate the interface here so that the webView's addJavascriptInterface call below can access it.
		NewFeedbackCreateJavascriptInterface.create();
    	// The page's script reaches the interface's public methods under the name
    	// "feedbackCreateInterface". The binding is made before loadUrl.
    	this.webView.addJavascriptInterface(NewFeedbackCreateJavascriptInterface.getInstance(), "feedbackCreateInterface");
    	
        this.webView.loadUrl(fullUrl);
        
        
    	this.setContentView(this.webView);
    	// Closed by onPageFinished, onReceivedError, the timeout thread or onPause.
    	this.progressDialog = ProgressDialog.show(this, "", ApiStrings.getString(29), true);
    }  
    
    @Override
    protected void onPause() {
    	// Dismissed here because the next onResume shows a new one.
    	if (this.progressDialog != null) {
    		if (this.progressDialog.isShowing()) {
    			this.progressDialog.hide();
    		}
    		progressDialog.dismiss();
    	}
    	// Only loading is stopped; the WebView itself is destroyed when the next onResume replaces
    	// it.
    	if (this.webView != null) {
    		this.webView.stopLoading();
    	}
    	super.onPause();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// From here on, handler messages and interface calls can reach this instance.
    	activeInstance = this;
    }
    
    @Override
    protected void onStop() {
    	// Cleared before super.onStop, so handler messages that arrive later are ignored.
    	activeInstance = null;
    	super.onStop();
    }
    
    public final void showEmptyFeedbackAlert() {
    	// Called by the interface when the form JSON lacks a field and from popupAlert; the
    	// handler shows alert 7 on the UI thread.
    	this.handler.sendEmptyMessage(SHOW_EMPTY_FEEDBACK_ALERT_DIALOG);
    }
}
