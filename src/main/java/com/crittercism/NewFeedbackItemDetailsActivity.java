/*
 * Shows one feedback thread in a WebView and relays the user's replies, votes, flags and exit back
 * to the calling activity. submitRequest builds a thread URL from the item's app id, feedback id
 * and the current vote and flag state. A background SubmissionTask fetches the page HTML, and
 * onSubmissionTaskComplete loads it into the WebView, which has a JavaScript bridge attached.
 * Every request's result, including replies, flags, votes and the close request, is routed through
 * onSubmissionTaskComplete by comparing request URLs, and that method updates local state, reloads
 * the thread, or finishes with a result intent. Errors are posted as even codes to a Handler,
 * which shows the matching dialog built in onCreateDialog. The static activeInstance is set only
 * between onStart and onStop, and it is the object the handler and dialog builders act on.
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
import android.widget.RelativeLayout;

import com.crittercism.app.Crittercism;

import crittercism.android.ApiStrings;
import crittercism.android.FeedbackItem;
import crittercism.android.ServerConfig;
import crittercism.android.ServerErrorException;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the details of a single {@link FeedbackItem} in a web view.
 */
public class NewFeedbackItemDetailsActivity extends Activity {

	
	/**
	 * Computed once when the class loads; thread requests append the app id and a query string to
	 * threadUrl.
	 */
	private static final String baseUrl = ServerConfig.getBaseUrl();
	private static final String threadUrl = baseUrl + "/mobile/thread/";
	/**
	 * Id of the dialog the handler last showed, or 0 after one is hidden. It is static, so every
	 * instance shares it.
	 */
	private static int dialogCode = 0;
	/**
	 * Set in onStart and cleared in onStop; the handler drops any message that arrives while this
	 * is null.
	 */
	private static NewFeedbackItemDetailsActivity activeInstance = null;
	private FeedbackItem feedbackItem = null;
	private WebView webView = null;
	/**
	 * Flipped on every successful vote, so it is true after an odd number of successful votes,
	 * e.g. up then down gives false. Returned to the caller in the result intent.
	 */
	private boolean toggleSwitchChanged = false;
	/**
	 * Starts from the intent's userInfo or from saved state, and is sent as votedUp=1 or votedUp=0
	 * in each thread URL.
	 */
	private boolean votedUp = false;
	/**
	 * Sent as itemFlagged=1 or itemFlagged=0 in each thread URL, and set to true after a
	 * successful flag request.
	 */
	private boolean itemFlagged = false;
	private boolean userPressedFlag = false;
	/**
	 * Replies posted successfully in this session. They are kept across recreation as a JSON
	 * string and returned only when the array is non-empty.
	 */
	private JSONArray userComments = new JSONArray();
	private String pendingRequestId = new String("");
	private SubmissionTask submissionTask = null;
	/**
	 * Set from outside through setOnReplyPage. It decides whether Back reloads the thread or
	 * closes the screen, and whether reply text is preserved on save.
	 */
	private boolean onReplyPage = false; 
	/**
	 * Never set back to true, so the reply-page restore in onPageFinished runs only for the first
	 * page this instance finishes loading.
	 */
	private boolean firstPageLoad = true;
	private String pendingComment = new String("");
	/**
	 * Feedback returned by a successful close request. buildResultIntent puts it into one result
	 * and then clears it.
	 */
	private JSONObject feedbackObject = null;
	private ProgressDialog progressDialog = null;
	/**
	 * URL of the most recent thread request. onSubmissionTaskComplete treats a response as a
	 * thread load only if its URL equals this string.
	 */
	private String requestUrl = new String("");
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The extras must exist and carry the "feedbackitem" parcelable; submitRequest and
		// buildResultIntent dereference it without a null check.
		final Bundle startupBundle = this.getIntent().getExtras();
		this.feedbackItem = (FeedbackItem)startupBundle.getParcelable("feedbackitem");
		// Saved state wins over the intent's userInfo, so a vote or flag made before recreation is
		// not overwritten by the values the screen was started with.
		if (savedInstanceState != null) {
			this.itemFlagged = savedInstanceState.getBoolean("flagged", false);
			this.votedUp = savedInstanceState.getBoolean("votedUp", false);
			this.toggleSwitchChanged = savedInstanceState.getBoolean("toggleSwitchHasChanged", false);
			this.userPressedFlag = savedInstanceState.getBoolean("userPressedFlag", false);
			this.onReplyPage = savedInstanceState.getBoolean("onReplyPage", false);
			String userCommentsStr = null;
			try {
				userCommentsStr = savedInstanceState.getString("userCommentsString");
				if (userCommentsStr != null) {
					// The string saved by onSaveInstanceState is parsed back here; a missing key
					// or unparsable text leaves an empty array.
					this.userComments = new JSONArray(userCommentsStr);
				} else {
					this.userComments = new JSONArray();
				}
			} catch (JSONException e) {
				this.userComments = new JSONArray();
			}
			savedInstanceState.clear();
		} else {
			try {
				// userInfo is a JSON string in which only the integer 1 sets a flag; a missing
				// key, any other value, or malformed JSON leaves both flags false.
				JSONObject userInfoObj = new JSONObject(startupBundle.getString("userInfo"));
				if (userInfoObj.has("votedUp") && (userInfoObj.getInt("votedUp") == 1)) {
					this.votedUp = true;
				}
				if (userInfoObj.has("itemFlagged") && (userInfoObj.getInt("itemFlagged") == 1)) {
					this.itemFlagged = true;
				}
			} catch (JSONException jsonEx) {
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// From here until onStop, handler messages and dialog builders act on this instance.
		NewFeedbackItemDetailsActivity.activeInstance = this;
	}
	
	
	@Override
	protected void onStop() {
		// Cleared before the superclass stops, so any timer or result message posted after this
		// point is ignored by the handler.
		NewFeedbackItemDetailsActivity.activeInstance = null;
		super.onStop();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A new WebView and a new thread request are made on every resume, because onPause stops
		// loading and cancels the pending task. The WebView from the last resume is destroyed.
		if (this.webView != null)
			this.webView.destroy();
		this.webView = new WebView(this);
		this.webView.setLayoutParams(
				new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		// JavaScript is needed for the bridge object and for the javascript: URLs this activity
		// injects later.
		this.webView.getSettings().setJavaScriptEnabled(true);
		WebViewClient client = new WebViewClient() {
			
			// Shared between the UI-thread callbacks and each timeout thread; it is volatile so a
			// sleeping timer sees onPageFinished reset it.
			private volatile boolean pageLoading = false;
			
			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				boolean return_status = true;
				// Links to the about page open NotificationActivity with the about flag, and
				// returning true keeps the WebView from loading them; every other URL goes to the
				// default handling.
				if (url.contains("/mobile/about")) {
					Intent notIntent = new Intent(NewFeedbackItemDetailsActivity.this, NotificationActivity.class);
					notIntent.putExtra("com.crittercism.about_us", true);
					startActivity(notIntent);
				} else {
					return_status = super.shouldOverrideUrlLoading(view,url); 
				}
				return return_status;
			}  

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				
				// The progress dialog is closed first so it does not stay over the error dialog
				// that code 2 shows.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				
				try {
					// show the "no internet" dialog
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				super.onReceivedError(view, errorCode, description, failingUrl);
				
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start spawns its own timer thread and none is cancelled. At wake-up a
				// timer checks only this shared flag, so it fires if any page is still loading 15
				// seconds after its own start.
				pageLoading = true;
				// time out the page load after 15 seconds
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(15000);
						} catch (InterruptedException e) {
						} catch (Exception e) {
						}
						
						if (pageLoading) {
							// The progress dialog and the WebView belong to the UI thread, so the
							// timer thread reaches them through runOnUiThread.
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										if (progressDialog != null) { 
											if (progressDialog.isShowing()) {
												progressDialog.hide();
											}
											progressDialog.dismiss();
										}
									} catch (Exception ex) {
									}
								}
							});
							// show the "connection timed out" dialog
							handler.sendEmptyMessage(5);
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										if (webView != null) {
											webView.stopLoading();
										}
									} catch (Exception ex) {}
								}
							});
						}
					}
				}).start();
				
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				
				// Clearing the flag makes every pending timer find no load in progress and exit
				// without showing the timeout dialog.
				pageLoading = false;
				
				if (firstPageLoad) {
					firstPageLoad = false;
					// If the bridge has been released, the method returns here, which also skips
					// the progress dismissal below.
					if (NewFeedbackItemDetailsJavascriptInterface.getInstance() == null) {
						return;
					}
					if (onReplyPage) {
						JSONObject obj = NewFeedbackItemDetailsJavascriptInterface.getInstance().getPreservedData();
						try {
							if (obj.has("comment")) {	
								// JSONObject.quote turns the preserved comment into an escaped,
								// quoted JavaScript string literal, so quotes or newlines in the
								// text cannot break the injected call.
								webView.loadUrl("javascript:navigateToReplyPage(" + JSONObject.quote(obj.getString("comment")) + ")");
							}  
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.hide();
						progressDialog.dismiss();
					}
				}
				
				super.onPageFinished(view, url);
				
			}

		};
		
		this.webView.setWebViewClient(client);
		// The bridge singleton is initialized on every resume before it is registered, and page
		// scripts reach it as "feedbackInterface".
		NewFeedbackItemDetailsJavascriptInterface.initialize();
		this.webView.addJavascriptInterface(NewFeedbackItemDetailsJavascriptInterface.getInstance(), "feedbackInterface");
		this.setContentView(this.webView);
		// The indeterminate spinner stays up until a page finishes, an error or timeout dialog is
		// shown, or the activity pauses.
		this.progressDialog = ProgressDialog.show(this, "", ApiStrings.getString(29), true);
		this.submitRequest();
		
	}
	

	@Override
	protected void onPause() {
		
		// Cancelling makes the task call the empty onCancelled instead of onPostExecute, so a
		// thread load still in flight is never delivered.
		if (this.submissionTask != null) {
			this.submissionTask.cancel(true);
		}
		
		if (this.progressDialog != null) {
			if (this.progressDialog.isShowing()) {
				this.progressDialog.hide();
			}
			this.progressDialog.dismiss();
		}
		if (this.webView != null) {
			this.webView.stopLoading();
		}
		super.onPause();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		AlertDialog alertDialog = null;
		
		// Each dialog id is one less than the handler code that shows it and two less than the
		// code that hides it; for example, id 4 is shown by code 5 and hidden by code 6.
		switch(id) {
		case 1: // no internet
			// The builders use activeInstance as their context. Dialogs are created only through
			// the handler's showDialog calls, which run after the handler has checked that
			// activeInstance is not null.
			alertDialog = new AlertDialog.Builder(NewFeedbackItemDetailsActivity.activeInstance)
			.setMessage("Error loading page!  Please check that your device is connected to the Internet and try again later")
			.setNeutralButton("Back to App", new AlertDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						// Hides the dialog, then ends the screen with RESULT_CANCELED and
						// internetFail set to true, releasing the bridge first.
						handler.sendEmptyMessage(3);
					} catch (Exception e) {}
					final Intent resultIntent = buildResultIntent(true);
					NewFeedbackItemDetailsActivity.this.setResult(RESULT_CANCELED, resultIntent);
					NewFeedbackItemDetailsJavascriptInterface.release();
					NewFeedbackItemDetailsActivity.this.finish();
				}

			})
			.create();
			break;
		case 4: // connection timeout
			alertDialog = new AlertDialog.Builder(NewFeedbackItemDetailsActivity.activeInstance)
			.setMessage("Connection timed out!  Please try again later.")
			.setNeutralButton("Back to App", new AlertDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						handler.sendEmptyMessage(6);
					} catch (Exception e) {}
					final Intent resultIntent = buildResultIntent(true);
					NewFeedbackItemDetailsActivity.this.setResult(RESULT_CANCELED, resultIntent);
					NewFeedbackItemDetailsJavascriptInterface.release();
					NewFeedbackItemDetailsActivity.this.finish();
				}

			})
			.create();
			break;
		case 7: // invalid feedback item
			alertDialog = new AlertDialog.Builder(NewFeedbackItemDetailsActivity.activeInstance)
			.setMessage("Invalid feedback item!")
			.setNeutralButton("Back to App", new AlertDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						handler.sendEmptyMessage(9);
					} catch (Exception e) {}
					final Intent resultIntent = buildResultIntent(true);
					NewFeedbackItemDetailsActivity.this.setResult(RESULT_CANCELED, resultIntent);
					NewFeedbackItemDetailsJavascriptInterface.release();
					NewFeedbackItemDetailsActivity.this.finish();
				}

			})
			.create();
			break;
		case 10: // deleted feedback item
			alertDialog = new AlertDialog.Builder(NewFeedbackItemDetailsActivity.activeInstance)
			.setMessage("This feedback item no longer exists.")
			.setNeutralButton("OK", new AlertDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						handler.sendEmptyMessage(12);
					} catch (Exception e) {}
					// A deleted item finishes without calling setResult, so the caller receives no
					// userChanges for it.
					NewFeedbackItemDetailsJavascriptInterface.release();
					NewFeedbackItemDetailsActivity.this.finish();
				}

			})
			.create();
			break;
		case 13: // empty comment
			alertDialog = new AlertDialog.Builder(NewFeedbackItemDetailsActivity.activeInstance)
			.setMessage("Please provide a comment before submitting.")
			.setNeutralButton("OK", new AlertDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						// An empty comment only closes the prompt; the user stays on the page to
						// try again.
						handler.sendEmptyMessage(15);
					} catch (Exception e) {}
				}

			})
			.create();
			break;
		case 16: // submission error
			alertDialog = new AlertDialog.Builder(NewFeedbackItemDetailsActivity.activeInstance)
			.setMessage("Error sending data!  Please try again later")
			.setNeutralButton("OK", new AlertDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						handler.sendEmptyMessage(18);
					} catch (Exception e) {}
					// Retry reloads the thread page through submitRequest; it does not resend the
					// request that failed.
					NewFeedbackItemDetailsActivity.this.submitRequest();
				}

			})
			.create();
			break;
		case 19: // submission error, no internet
			alertDialog = new AlertDialog.Builder(NewFeedbackItemDetailsActivity.activeInstance)
			.setMessage("Error sending data!  Please check that your device is connected to the Internet and try again later")
			.setNeutralButton("Back to App", new AlertDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Same exit as the no-internet page error: cancelled result with internetFail
					// true.
					handler.sendEmptyMessage(21);
					final Intent resultIntent = buildResultIntent(true);
					NewFeedbackItemDetailsActivity.this.setResult(RESULT_CANCELED, resultIntent);
					NewFeedbackItemDetailsJavascriptInterface.release();
					NewFeedbackItemDetailsActivity.this.finish();
				}

			})
			.create();
			break;
		}
		
		return alertDialog;
		
	}
	
	  @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent msg) {  

		  boolean return_status = false;
		  // Back on the reply page with WebView history reloads the thread and consumes the key.
		  // In every other case it sends the close request through performFinishActivity and
		  // returns false without calling the superclass.
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
			  if (this.webView.canGoBack() && this.onReplyPage) {
				  this.submitRequest();
				  this.onReplyPage = false;
				  return_status = true;
			  } else {
				  this.performFinishActivity();
			  }  
		  } else {
			  return_status =  super.onKeyDown(keyCode, msg);
		  }
		 return return_status;
	  }
	
	  @Override  
		protected void onSaveInstanceState(Bundle outState) {  
		
			  if (this.onReplyPage) {
				  if (this.webView != null) {
					  // Asks the page script to store the unsent reply text. After recreation,
					  // onPageFinished reads it from the bridge's preserved data and reopens the
					  // reply page with it.
					  this.webView.loadUrl("javascript:$(this)[0].preserveText()");
				  }
			  }
			  outState.putBoolean("flagged", this.itemFlagged);
			  outState.putBoolean("votedUp", this.votedUp);
			  outState.putBoolean("userPressedFlag", this.userPressedFlag);
			  outState.putBoolean("toggleSwitchHasChanged", this.toggleSwitchChanged);
			  outState.putBoolean("onReplyPage", this.onReplyPage);
			  // A Bundle cannot hold a JSONArray, so the comments are saved as text and parsed
			  // back in onCreate.
			  outState.putString("userCommentsString", this.userComments.toString());
		  }
	
	/**
	 * Reports an exception on whatever thread runs it; onSubmissionTaskComplete starts it on a new
	 * thread so the report stays off the UI thread. Failures while reporting are ignored.
	 */
	final class ExceptionReporter implements Runnable {
		Exception exception = null;
		public ExceptionReporter(Exception ex) {
			this.exception = ex;
		}
		public final void run() {
			try {
				Crittercism.getInstance().reportException(this.exception);
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Returns null when no instance is between onStart and onStop.
	 */
	public static NewFeedbackItemDetailsActivity getActiveInstance() {
		return activeInstance;
	}
	
	private void submitRequest() {
		
		// An empty feedback id skips the network and posts code 8, which shows the invalid-item
		// dialog (id 7).
		if (!this.feedbackItem.getFeedbackId().equals("")) {
			final JSONObject requestObject = new JSONObject();
			// For example, app id a1 and feedback id f9, voted up and not flagged, give threadUrl
			// + "a1?fid=f9&platform=android&votedUp=1&itemFlagged=0".
			this.requestUrl =  threadUrl + 
			this.feedbackItem.getAppId() + "?fid=" + 
			this.feedbackItem.getFeedbackId() +  "&platform=android";
			if (this.votedUp) {
				this.requestUrl += "&votedUp=1";
			} else {
				this.requestUrl += "&votedUp=0";
			}
			if (this.itemFlagged) {
				this.requestUrl += "&itemFlagged=1";
			} else {
				this.requestUrl += "&itemFlagged=0";
			}
			// A thread load sends no body data; only the URL identifies the page.
			final JSONObject requestData = new JSONObject();
			try {
				requestObject.put("requestUrl", requestUrl);
				requestObject.put("requestData", requestData);
				// The new task replaces the field; an earlier task stored there is not cancelled
				// here.
				this.submissionTask = new SubmissionTask(requestObject);
				this.submissionTask.execute();	
			} catch (JSONException e) {
			} catch (Exception e) {
			}
		} else {
			// show the "invalid feedback item" dialog
			this.handler.sendEmptyMessage(8);
		}
	}
	
	public final String getPendingRequestId() {
		return this.pendingRequestId;
	}
	
	
	public final void setSubmissionTask(SubmissionTask task) {
		this.submissionTask = task;
	}
	
	public final void setPendingRequestId(String pendingId) {
		this.pendingRequestId = pendingId;
	}
	
	/**
	 * Builds the result for the calling activity. votedUp is encoded as 1 or -1 and itemFlagged as
	 * 1 or 0, and comments and feedback are added only when present. The whole object goes in the
	 * "userChanges" extra as a string.
	 */
	private Intent buildResultIntent(boolean internetFail) {
				final Intent resultIntent = new Intent();
				final JSONObject resultObj = new JSONObject();
				try {
					resultObj.put("feedbackId", this.feedbackItem.getFeedbackId());
					resultObj.put("feedbackTitle", this.feedbackItem.getTitle());
					resultObj.put("toggleSwitchHasChanged", this.toggleSwitchChanged);
					resultObj.put("votedUp", (this.votedUp) ? 1 : -1);
					resultObj.put("userPressedFlag", this.userPressedFlag);
					resultObj.put("itemFlagged", (this.itemFlagged) ? 1 : 0);
					if (this.userComments.length() > 0) {
						resultObj.put("userComments", this.userComments);
					}
					if (this.feedbackObject != null) {
						resultObj.put("feedback", this.feedbackObject);
						// Cleared so that a later result intent does not repeat the same feedback.
						this.feedbackObject = null;
					}
				} catch (JSONException e) {
					// quietly absorb this exception
				}
				resultIntent.putExtra("activity", "NewFeedbackItemDetailsActivity");
				resultIntent.putExtra("userChanges", resultObj.toString());
				resultIntent.putExtra("internetFail", internetFail);
				return resultIntent;
			}
	
	/**
	 * Unpacks the object from SubmissionTask.performRequest and chooses one of three branches. The
	 * first handles no exception with success, and acts by matching the request URL. The second
	 * handles any exception. The third handles an unsuccessful response without an exception.
	 */
	public final void onSubmissionTaskComplete(JSONObject result, Exception ex, final boolean alreadyCancelled) {
		
		this.submissionTask = null;
		
		boolean success = false;
		JSONObject theRequestObject = new JSONObject();
		JSONObject theRequestData = new JSONObject();
		String requestUrl = new String("");
		JSONObject responseObject = new JSONObject();
		
		try {
			if (result.has("success")) {
				success = result.getBoolean("success");
			}
			if (result.has("requestObject")) {
				theRequestObject = result.getJSONObject("requestObject");
			}
			if (theRequestObject.has("requestUrl")) {
				requestUrl = theRequestObject.getString("requestUrl");
			}
			if (theRequestObject.has("requestData")) {
				theRequestData = theRequestObject.getJSONObject("requestData");
			}
			if (result.has("responseObject")) {
				responseObject = result.getJSONObject("responseObject");
			}
		} catch (JSONException e) {
			// Any parse failure turns the whole result into a failure with an empty URL, so none
			// of the URL checks below can act on partial data.
			success = false;
			theRequestObject = new JSONObject();
			requestUrl = new String("");
			theRequestData = new JSONObject();
			responseObject = new JSONObject();
		}
		
		if ((ex == null) && success) { // everything is cool, the submission was successful
			
			// After a successful reply, a local copy of the comment is stored with
			// created_by_admin 0 and the current epoch milliseconds as its id. The thread is then
			// reloaded so the page shows the reply.
			if (requestUrl.equals(ApiStrings.Endpoints.replyUrl)) {
				// replying to feedback item
				final JSONObject userCommentObj = new JSONObject();
				try {
					userCommentObj.put("comment", theRequestData.getString("comment"));
					userCommentObj.put("created_by_admin", 0);
					userCommentObj.put("id", new Date().getTime());
					userCommentObj.put("uid", Crittercism.getInstance().getUserId());
					userCommentObj.put("username", Crittercism.getInstance().getUsername());
					this.userComments.put(userCommentObj);
				} catch (Exception e) {}
				this.submitRequest();
			} else if (requestUrl.equals(ApiStrings.Endpoints.flagUrl)) {
				// flagging feedback item
				this.itemFlagged = true;
				this.userPressedFlag = true;
			} else if (requestUrl.equals(ApiStrings.Endpoints.voteUrl)) {
				// voting feedback
				try {
					// A vote value of 1 means up, and any other value means down; reading a
					// missing vote throws, which leaves the state unchanged.
					if (theRequestData.getInt("vote") == 1) {
						this.votedUp = true;
					} else {
						this.votedUp = false;
					}
					this.toggleSwitchChanged = !this.toggleSwitchChanged;	
				} catch (Exception e) {}
			} else if (requestUrl.equals(ApiStrings.Endpoints.closeUrl)) {
				// pressed back
				try {
					// A successful close keeps the returned feedback for the result intent, then
					// finishes with RESULT_OK.
					if (responseObject.has("feedback")) {
						this.feedbackObject = responseObject.getJSONObject("feedback");
					}
				} catch (Exception e) {}
				final Intent resultIntent = buildResultIntent(false);
				setResult(RESULT_OK, resultIntent);
				NewFeedbackItemDetailsJavascriptInterface.release();
				finish();
			} else if (requestUrl.equals(this.requestUrl)) {
				try {
					if (this.progressDialog != null) {
						if (this.progressDialog.isShowing()) {
							this.progressDialog.hide();	
						}
						this.progressDialog.dismiss();
					}
					if (responseObject.has("html_data")) {
						final String html = responseObject.getString("html_data");
						// The thread URL is passed as the base URL, so relative links in the
						// returned HTML resolve against it.
						this.webView.loadDataWithBaseURL(requestUrl, html, "text/html", "UTF-8", null);
					}
				} catch (Exception e) {}
			}
			
		} else if (ex != null) { // the submission was not successful
			
			// A failed close still finishes with RESULT_OK, without feedback and with internetFail
			// false.
			if (requestUrl.equals(ApiStrings.Endpoints.closeUrl)) {
				// pressed back
				this.feedbackObject = null;
				final Intent resultIntent = buildResultIntent(false);
				setResult(RESULT_OK, resultIntent);
				NewFeedbackItemDetailsJavascriptInterface.release();
				finish();
			} else {
				// A ServerErrorException or IOException shows dialog 19 through code 20. Any other
				// exception is reported on a new thread and shows the retry dialog 16 through code
				// 17.
				if ((ex instanceof ServerErrorException) || (ex instanceof IOException)) {
					// show the "submission error, no internet" dialog
					this.handler.sendEmptyMessage(20);
				} else {
					// report the exception
					new Thread(new ExceptionReporter(ex)).start();
					// show the "submission error" dialog
					this.handler.sendEmptyMessage(17);
				}
			}
			
		} else {
			
			try {
				if (requestUrl.equals(ApiStrings.Endpoints.closeUrl)) {
					// pressed back
					this.feedbackObject = null;
					final Intent resultIntent = buildResultIntent(false);
					setResult(RESULT_OK, resultIntent);
					NewFeedbackItemDetailsJavascriptInterface.release();
					finish();
				} else if (requestUrl.equals(this.requestUrl)) {
					// Only a thread load reaches these dialogs: deleted equal to 1 shows dialog
					// 10, and any other response shows the timeout dialog 4. An unsuccessful
					// reply, flag or vote shows nothing.
					if (responseObject.has("deleted") && (responseObject.getInt("deleted") == 1)) {
						// show the "deleted feedback item" dialog
						this.handler.sendEmptyMessage(11);
					} else {
						// show the "connection timed out" dialog
						this.handler.sendEmptyMessage(5);
					}
				}
			} catch (Exception e) {
			}
		}
		
	}
	
	public final void setOnReplyPage(boolean onReply) {
		this.onReplyPage = onReply;
	}
	
	public final String getPendingComment() {
		return this.pendingComment;
	}
	
	public final void setPendingComment(String comment) {
		this.pendingComment = comment;
	}
	
	public final FeedbackItem getFeedbackItem() {
		return this.feedbackItem;
	}
	
	public final SubmissionTask getSubmissionTask() {
		return this.submissionTask;
	}
	
	/**
	 * Code 14 shows dialog 13, which asks for a comment before submitting.
	 */
	public final void showEmptyFeedbackDialog() {
		this.handler.sendEmptyMessage(14);
	}
	
	/**
	 * Builds a close request carrying feedback_id and starts it as an exit task. It waits up to
	 * two seconds for the result, then cancels the task so onPostExecute cannot deliver it again.
	 * It hands the result straight to onSubmissionTaskComplete and finishes.
	 */
	private void performFinishActivity() {
		JSONObject requestObject = new JSONObject();
		String requestUrl = ApiStrings.Endpoints.closeUrl;
		JSONObject requestData = new JSONObject();
		try {
			requestData.put("feedback_id", this.feedbackItem.getFeedbackId());
			requestObject.put("requestUrl", requestUrl);
			requestObject.put("requestData", requestData);
		} catch (JSONException e) {
			requestObject = new JSONObject();
			requestUrl = new String("");
			requestData = new JSONObject();
		}
		this.submissionTask = new SubmissionTask(requestObject, (byte) 0);
		this.submissionTask.execute();
		if (this.submissionTask != null) {
			JSONObject returnObject = new JSONObject();
			if (this.submissionTask.isExitRequest()) {
				try {
					// If the wait times out or fails, returnObject stays empty, so
					// onSubmissionTaskComplete sees no success flag and an empty request URL.
					returnObject = this.submissionTask.get(2, TimeUnit.SECONDS);
				} catch (Exception e) {
				}
			}
			this.submissionTask.cancel(true);
			final Exception ex = this.submissionTask.getException();
			this.submissionTask = null;
			this.onSubmissionTaskComplete(returnObject, ex, true);
			this.finish();
		}
	}
	
	// Need handler for callbacks to the UI thread.
	// Even message codes show a dialog, odd ones hide it; the dialog id is the show code minus one.
	private Handler handler = new Handler() {
		 // The handler is created on the UI thread along with the activity, so these dialog
		 // operations run on that thread.
		 @Override
		     public final void handleMessage(Message msg) {
			 	// Messages posted by timers or dialogs after onStop are dropped here.
			 	if (activeInstance == null) {
			 		return;
			 	}
		        switch (msg.what)
		        {
		        case 2: // show "no internet"
		        	try {
		        		if (activeInstance.progressDialog != null) {
		        			if (progressDialog.isShowing()) {
		        				progressDialog.hide();
		        			}
		        			progressDialog.dismiss();
		        		}
		        		// The even codes 2, 5, 8, 11, 14, 17 and 20 each close the spinner, record
		        		// the dialog id (code minus one) and show it.
		        		dialogCode = 1;
		        		activeInstance.showDialog(dialogCode);
		        	} catch (Exception e) {}
		        	break;
		        case 3: // hide "no internet"
		        	try {
		        		dialogCode = 0;
		        		// The odd codes 3, 6, 9, 12, 15, 18 and 21 reset dialogCode and dismiss id
		        		// code minus two. If that dialog was never shown, dismissDialog throws and
		        		// the error is ignored.
		        		activeInstance.dismissDialog(1);
		        	} catch(Exception e) {}
		        	break;
		        case 5: // show "connection timed out"
		        	try {
		        		if (activeInstance.progressDialog != null) {
		        			if (progressDialog.isShowing()) {
		        				progressDialog.hide();
		        			}
		        			progressDialog.dismiss();
		        		}
		        		dialogCode = 4;
		        		activeInstance.showDialog(dialogCode);
		        	} catch (Exception e) {}
		        	break;
		        case 6: // hide "connection timed out"
		        	try {
		        		dialogCode = 0;
		        		activeInstance.dismissDialog(4);
		        	} catch(Exception e) {}
		        	break;
		        case 8: // show "invalid feedback item"
		        	try {
		        		if (activeInstance.progressDialog != null) {
		        			if (progressDialog.isShowing()) {
		        				progressDialog.hide();
		        			}
		        			progressDialog.dismiss();
		        		}
		        		dialogCode = 7;
		        		activeInstance.showDialog(dialogCode);
		        	} catch (Exception e) {}
		        	break;
		        case 9: // hide "invalid feedback item"
		        	try {
		        		dialogCode = 0;
		        		activeInstance.dismissDialog(7);
		        	} catch (Exception e) {}
		        	break;
		        case 11: // show "deleted feedback item"
		        	try {
		        		if (activeInstance.progressDialog != null) {
		        			if (progressDialog.isShowing()) {
		        				progressDialog.hide();
		        			}
		        			progressDialog.dismiss();
		        		}
		        		dialogCode = 10;
		        		activeInstance.showDialog(dialogCode);
		        	} catch (Exception e) {}
		        	break;
		        case 12: // hide "deleted feedback item"
		        	try {
		        		dialogCode = 0;
		        		activeInstance.dismissDialog(10);
		        	} catch (Exception e) {}
		        	break;
		        case 14: // show "empty comment"
		        	try {
		        		if (activeInstance.progressDialog != null) {
		        			if (progressDialog.isShowing()) {
		        				progressDialog.hide();
		        			}
		        			progressDialog.dismiss();
		        		}
		        		dialogCode = 13;
		        		activeInstance.showDialog(dialogCode);
		        	} catch (Exception e) {}
		        	break;
		        case 15: // hide "empty comment"
		        	try {
		        		dialogCode = 0;
		        		activeInstance.dismissDialog(13);
		        	} catch (Exception e) {}
		        	break;
		        case 17: // show "submission error"
		        	try {
		        		if (activeInstance.progressDialog != null) {
		        			if (progressDialog.isShowing()) {
		        				progressDialog.hide();
		        			}
		        			progressDialog.dismiss();
		        		}
		        		dialogCode = 16;
		        		activeInstance.showDialog(dialogCode);
		        	} catch (Exception e) {}
		        	break;
		        case 18: // hide "submission error"
		        	try {
		        		dialogCode = 0;
		        		activeInstance.dismissDialog(16);
		        	} catch (Exception e) {}
		        	break;
		        case 20: // show "submission error, no internet"
		        	try {
		        		if (activeInstance.progressDialog != null) {
		        			if (progressDialog.isShowing()) {
		        				progressDialog.hide();
		        			}
		        			progressDialog.dismiss();
		        		}
		        		dialogCode = 19;
		        		activeInstance.showDialog(dialogCode);
		        	} catch (Exception e) {}
		        	break;
		        case 21: // hide "submission error, no internet"
		        	try {
		        		dialogCode = 0;
		        		activeInstance.dismissDialog(19);
		        	} catch (Exception e) {}
		        	break;
	        }
		  }
	};
	
	/**
	 * Sends one request object off the UI thread. onPostExecute passes the result and any captured
	 * exception to onSubmissionTaskComplete on the UI thread, unless the task was cancelled first.
	 */
	public final class SubmissionTask extends AsyncTask<Void, Void, JSONObject> {
		
		private Exception exception = null;
		private JSONObject requestObject = new JSONObject();
		private boolean exitRequest = false;
		
		public SubmissionTask(final JSONObject requestObj) {
			this.requestObject = requestObj;
		}
		
		/**
		 * Any byte value selects this constructor, which marks the task as an exit request;
		 * performFinishActivity waits on its result only when this mark is set.
		 */
		public SubmissionTask(final JSONObject requestObj, final byte exitMarker) {
			this.requestObject = requestObj;
			this.exitRequest = true;
		}
		
		@Override
		protected final JSONObject doInBackground(Void... params) {
			return this.performRequest();
		}

		@Override
		public final void onPostExecute(JSONObject result) {
			
			onSubmissionTaskComplete(result, this.exception, false);
		
		}
		
		@Override
		protected final void onCancelled() {
			
		}
		
		@Override 
		public final void onPreExecute() {}
		
		
		
		/**
		 * success is true only when the response's integer "success" equals 1. An exception is
		 * stored in the field rather than thrown, and the returned object then reports success
		 * false.
		 */
		private JSONObject performRequest() {
			
			boolean success = false;
			JSONObject responseObject = new JSONObject();
			
			try {
				responseObject = Crittercism.getInstance().sendRequest(this.requestObject);
				if ((responseObject != null) && responseObject.has("success")) {
					success = (responseObject.getInt("success") == 1) ? true : false;
				} else {
					success = false;
				}
			} catch (Exception e) {
				exception = e;
			}
			
			JSONObject returnObject = new JSONObject();
			try {
				// The returned object holds success, requestObject and responseObject, the keys
				// onSubmissionTaskComplete reads. org.json's put removes a key whose value is
				// null, so a null response leaves responseObject absent.
				returnObject.put("success", success);
				returnObject.put("requestObject", this.requestObject);
				returnObject.put("responseObject", responseObject);
			} catch (Exception e) {}
			
			return returnObject;
			
		}
		
		public final Exception getException() {
			return this.exception;
		}
		
		public final boolean isExitRequest() {
			return this.exitRequest;
		}
		
	}
}
