/*
 * Shows a server web page of feedback options for the current app in a WebView and turns taps on
 * its links into native screens or a store page. Each onResume destroys the previous WebView and,
 * unless a child screen was just cancelled, builds a new one, loads the page for the app id and
 * shows a progress wheel. Load errors, 15-second timeouts, a missing app id and store-link
 * failures are sent as message codes to a Handler. The Handler shows at most one alert at a time,
 * tracked in the static dialogState. It only acts while activeInstance is set, which is between
 * onStart and onStop.
 */
package com.crittercism;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crittercism.app.Crittercism;

import crittercism.android.ApiStrings;
import crittercism.android.ServerConfig;

public class NewFeedbackSpringboardActivity extends Activity {
  /**
   * Read once when the class is initialised, so every page URL this activity builds uses the base
   * URL returned at that moment.
   */
  private static final String serverUrl = ServerConfig.getBaseUrl();
  private static final String springboardUrl = serverUrl + "/mobile/springboard/";

  /**
   * Each alert uses three codes: its dialog id, which is also its dialogState value, a message
   * code that asks to show it, and one that asks to hide it. For example, the timeout alert uses
   * 7, 8 and 9, and the no-internet alert uses 1, 2 and 3.
   */
  private static final int NO_ALERT_DIALOG = 0;
  private static final int NO_INTERNET_ALERT_DIALOG = 1;
  private static final int ERROR_RECEIVED_ALERT_DIALOG = 2;
  private static final int ERROR_WTF_ALERT_DIALOG = 4;
  private static final int NO_APP_ID_ALERT_DIALOG = 5;
  private static final int CONNECTION_TIMEOUT_ALERT_DIALOG = 7;
  private static final int CONNECTION_TIMEOUT_RECEIVED = 8;
  private static final int INTENT_FILTER_ERROR_ALERT_DIALOG = 10;
  private static final int INTENT_FILTER_ERROR_ERROR_RECEIVED = 11;
  private static final int OTHER_ERROR_ALERT_DIALOG = 13;
  private static final int OTHER_ERROR_ERROR_RECEIVED = 14;
  private static final int HIDE_NO_INTERNET_ALERT_DIALOG = 3;
  private static final int HIDE_ERROR_WTF_ALERT_DIALOG = 6;
  private static final int HIDE_CONNECTION_TIMEOUT_ALERT_DIALOG = 9;
  private static final int HIDE_INTENT_FILTER_ERROR_ALERT_DIALOG = 12;
  private static final int HIDE_OTHER_ERROR_ALERT_DIALOG = 15;

  /**
   * Static, so it is shared by every instance of this activity. It holds the id of the alert now
   * showing, or NO_ALERT_DIALOG, which lets only one alert be up at a time.
   */
  private static int dialogState = NO_ALERT_DIALOG;

  private String appId = null;
  private String prefsName = "com.crittercism.prefs.springboard";
  private WebView webView = null;
  private Exception appIdError = null;

  /**
   * Set in onStart and cleared in onStop; the handler drops every message while it is null, and
   * onCreateDialog builds each alert with it as the context.
   */
  private static NewFeedbackSpringboardActivity activeInstance = null;

  /**
   * Set when a child screen returns RESULT_CANCELED, so the onResume that follows does not build
   * and load a new WebView; onPause sets it back to false.
   */
  private boolean skipReload = false;

  /**
   * Holds the latest progress wheel, created only after a load starts in onResume; page finish,
   * load error, timeout and onPause each dismiss it.
   */
  private ProgressDialog progressDialog = null;

  // handler to show and hide the alert dialogs
  private Handler messageHandler = new Handler() {
    // Runs on the looper of the thread that built the activity, so timer and reporting threads can
    // send codes here while the dialog calls stay on that thread. Show cases act only when no
    // alert is up, so a second error is dropped while one alert is showing.
    @Override
    public final void handleMessage(Message msg) {
      if (activeInstance != null) {
        switch (msg.what) {
          case (ERROR_RECEIVED_ALERT_DIALOG):
            try {
              // Example: a load error sends code 2. With dialogState 0, the state becomes 1 and
              // alert id 1 is shown. A further code 2 is ignored until code 3 resets the state to
              // 0.
              if (dialogState == NO_ALERT_DIALOG) {
                dialogState = NO_INTERNET_ALERT_DIALOG;
                activeInstance.showDialog(NO_INTERNET_ALERT_DIALOG);
              }
            } catch (Exception e) {
            }

            break;

          // Hide cases reset the state whatever alert is showing, and removeDialog drops the
          // cached dialog so that the next show builds it afresh.
          case (HIDE_NO_INTERNET_ALERT_DIALOG):
            try {
              dialogState = NO_ALERT_DIALOG;
              activeInstance.removeDialog(NO_INTERNET_ALERT_DIALOG);
            } catch (Exception e) {
            }

            break;

          // A missing or failed app id is shown with the general load-error alert, id 4.
          case (NO_APP_ID_ALERT_DIALOG):
            try {
              if (dialogState == NO_ALERT_DIALOG) {
                dialogState = ERROR_WTF_ALERT_DIALOG;
                activeInstance.showDialog(ERROR_WTF_ALERT_DIALOG);
              }
            } catch (Exception e) {
            }

            break;

          case (HIDE_ERROR_WTF_ALERT_DIALOG):
            try {
              dialogState = NO_ALERT_DIALOG;
              activeInstance.removeDialog(ERROR_WTF_ALERT_DIALOG);
            } catch (Exception e) {
            }

            break;

          case (CONNECTION_TIMEOUT_RECEIVED):
            try {
              if (dialogState == NO_ALERT_DIALOG) {
                dialogState = CONNECTION_TIMEOUT_ALERT_DIALOG;
                activeInstance.showDialog(CONNECTION_TIMEOUT_ALERT_DIALOG);
              }
            } catch (Exception e) {
            }

            break;

          case (HIDE_CONNECTION_TIMEOUT_ALERT_DIALOG):
            try {
              dialogState = NO_ALERT_DIALOG;
              activeInstance.removeDialog(CONNECTION_TIMEOUT_ALERT_DIALOG);
            } catch (Exception e) {
            }

            break;

          case (INTENT_FILTER_ERROR_ERROR_RECEIVED):
            try {
              if (dialogState == NO_ALERT_DIALOG) {
                dialogState = INTENT_FILTER_ERROR_ALERT_DIALOG;
                activeInstance.showDialog(INTENT_FILTER_ERROR_ALERT_DIALOG);
              }
            } catch (Exception e) {
            }

            break;

          case (HIDE_INTENT_FILTER_ERROR_ALERT_DIALOG):
            try {
              dialogState = NO_ALERT_DIALOG;
              activeInstance.removeDialog(INTENT_FILTER_ERROR_ALERT_DIALOG);
            } catch (Exception e) {
            }

            break;

          case (OTHER_ERROR_ERROR_RECEIVED):
            try {
              if (dialogState == NO_ALERT_DIALOG) {
                dialogState = OTHER_ERROR_ALERT_DIALOG;
                activeInstance.showDialog(OTHER_ERROR_ALERT_DIALOG);
              }
            } catch (Exception e) {
            }

            break;

          case (HIDE_OTHER_ERROR_ALERT_DIALOG):
            try {
              dialogState = NO_ALERT_DIALOG;
              activeInstance.removeDialog(OTHER_ERROR_ALERT_DIALOG);
            } catch (Exception e) {
            }

            break;

          default:
            break;
        }
      }
    }
  };

  /**
   * The request code is not checked: any child returning RESULT_CANCELED closes this screen too.
   * This call arrives before the matching onResume, so skipReload stops that resume from loading
   * the page again.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (resultCode == RESULT_CANCELED) {
      skipReload = true;
      this.finish();
    }
  }

  /**
   * Nothing is built here; the WebView and the content view are created in onResume.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Builds the alert for one of the five alert ids with activeInstance as the context; any other
   * id yields null. The two OK alerts only send their hide code and keep the screen open, while
   * the three Back to App alerts also finish the activity. Hiding goes through the handler, so
   * dialogState is reset where it is set.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    AlertDialog errorDialog = null;

    switch (id) {
      case (INTENT_FILTER_ERROR_ALERT_DIALOG):
        errorDialog =
            new AlertDialog.Builder(activeInstance)
                .setMessage("Oops!  This feature is not available for this app.  " +
                            "Feel free to share your thoughts in the app store!")
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                  public final void onClick(DialogInterface dialog, int which) {
                    try {
                      messageHandler.sendEmptyMessage(HIDE_INTENT_FILTER_ERROR_ALERT_DIALOG);
                    } catch (Exception e) {
                    }
                  }
                }).create();

        break;

      case (NO_INTERNET_ALERT_DIALOG):
        errorDialog =
            new AlertDialog.Builder(activeInstance)
                .setMessage("Failed to load Forum page.  Please make sure you are connected to " +
                            "the Internet, and try again later.")
                .setNeutralButton("Back to App", new DialogInterface.OnClickListener() {
                  public final void onClick(DialogInterface dialog, int which) {
                    try {
                      messageHandler.sendEmptyMessage(HIDE_NO_INTERNET_ALERT_DIALOG);
                    } catch (Exception e) {
                    }

                    NewFeedbackSpringboardActivity.this.finish();
                  }
                }).create();

        break;

      case (ERROR_WTF_ALERT_DIALOG):
        errorDialog =
            new AlertDialog.Builder(activeInstance)
                .setMessage("An error occurred while loading the Forum Springboard page.")
                .setNeutralButton("Back to App", new DialogInterface.OnClickListener() {
                  public final void onClick(DialogInterface dialog, int which) {
                    try {
                      messageHandler.sendEmptyMessage(HIDE_ERROR_WTF_ALERT_DIALOG);
                    } catch (Exception e) {
                    }

                    NewFeedbackSpringboardActivity.this.finish();
                  }
                }).create();

        break;

      case (CONNECTION_TIMEOUT_ALERT_DIALOG):
        errorDialog =
            new AlertDialog.Builder(activeInstance).setMessage("Connection timed out!  " +
                                                               "Please try again later.")
                .setNeutralButton("Back to App", new DialogInterface.OnClickListener() {
                  public final void onClick(DialogInterface dialog, int which) {
                    try {
                      messageHandler.sendEmptyMessage(HIDE_CONNECTION_TIMEOUT_ALERT_DIALOG);
                    } catch (Exception e) {
                    }

                    NewFeedbackSpringboardActivity.this.finish();
                  }
                }).create();

        break;

      case (OTHER_ERROR_ALERT_DIALOG):
        errorDialog =
            new AlertDialog.Builder(activeInstance).setMessage("Oops!  There was an error loading " +
                                                               "this feature!")
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                  public final void onClick(DialogInterface dialog, int which) {
                    try {
                      messageHandler.sendEmptyMessage(HIDE_OTHER_ERROR_ALERT_DIALOG);
                    } catch (Exception e) {
                    }
                  }
                }).create();

        break;

      default:
        errorDialog = null;

        break;
    }

    return errorDialog;
  }

  /**
   * Back walks the WebView's own history first, so only a press on the first page reaches the
   * default handling that closes the activity.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  protected void onPause() {
    // reset skip reloading flag to default state
    if (skipReload) {
      skipReload = false;
    }

    // hide and dismiss dialog if it still exists
    if (progressDialog != null) {
      if (progressDialog.isShowing()) {
        progressDialog.hide();
      }
      // dismiss runs even when the wheel was not showing, so a wheel that was hidden earlier is
      // still released.
      progressDialog.dismiss();
    }

    // stop loading web pages
    if (webView != null) {
      webView.stopLoading();
    }

    // save the app id to a SharedPreferences file
    try {
      SharedPreferences preferences = this.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      if (preferences != null) {
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
          // The key is the prefs file name plus "_appId". A null appId passed to putString removes
          // the key instead of storing a value.
          editor.putString(prefsName + "_appId", appId);

          // commit writes synchronously, so the value is stored before the pause finishes.
          editor.commit();
        }
      }
    } catch (Exception e) {
    }

    // go to the superclass
    super.onPause();
  }

  /**
   * Adds nothing to the default preparation; each alert is fully built in onCreateDialog.
   */
  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    super.onPrepareDialog(id, dialog);
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void onResume() {
    super.onResume();

    // release any active AlertDialogs
    try {
      // The hide codes are only queued here and run after onResume returns. onStart has already
      // set activeInstance, so they are not dropped. This clears an alert left from an earlier
      // visit before a new load can raise one.
      switch (dialogState) {
        case (NO_ALERT_DIALOG):
          break;

        case (NO_INTERNET_ALERT_DIALOG):
          messageHandler.sendEmptyMessage(HIDE_NO_INTERNET_ALERT_DIALOG);

          break;

        case (ERROR_WTF_ALERT_DIALOG):
          messageHandler.sendEmptyMessage(HIDE_ERROR_WTF_ALERT_DIALOG);

          break;

        case (INTENT_FILTER_ERROR_ALERT_DIALOG):
          messageHandler.sendEmptyMessage(HIDE_INTENT_FILTER_ERROR_ALERT_DIALOG);

          break;

        case (CONNECTION_TIMEOUT_ALERT_DIALOG):
          messageHandler.sendEmptyMessage(HIDE_CONNECTION_TIMEOUT_ALERT_DIALOG);

          break;

        case (OTHER_ERROR_ALERT_DIALOG):
          messageHandler.sendEmptyMessage(HIDE_OTHER_ERROR_ALERT_DIALOG);

          break;

        default:
          break;
      }
    } catch (Exception e) {
    }

    // A fresh WebView and page load happen on every resume unless skipReload is set; the one
    // from the last resume is destroyed.
    if (webView != null) {
      webView.destroy();
    }
    // With skipReload set, the old view is destroyed and nothing replaces it, since
    // onActivityResult has already called finish.
    if (skipReload) {
      webView = null;
    } else {
      // create the webview
      webView = new WebView(this);

      // get the app id
      try {
        // If this call throws, the exception is kept in appIdError and handled like a missing app
        // id below.
        appId = Crittercism.getInstance().getAppId();
      } catch (Exception e) {
        appId = null;

        appIdError = e;
      }

      if (appId != null) {
        // intercept the forum button links, and start loading
        webView.setWebViewClient(new WebViewClient() {
          // Read by the timeout thread from another thread, so it is volatile; it is true
          // between onPageStarted and onPageFinished.
          private volatile boolean loading = false;

          // Clears the flag that the timer thread checks, so a page that finishes within 15
          // seconds gives no timeout alert.
          public final void onPageFinished(WebView view, String url) {
            loading = false;

            // stop spinning progress wheel
            if (progressDialog != null) {
              if (progressDialog.isShowing()) {
                progressDialog.hide();
                progressDialog.dismiss();
              }
            }

            super.onPageFinished(view, url);
          }

          // Each page start launches its own timer thread. The thread cannot touch views directly,
          // which is why it passes its UI work back through runOnUiThread and the handler.
          public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // time out if the page is still loading after 15 seconds
            loading = true;

            final Thread workThread = new Thread(new Runnable() {
              public final void run() {
                try {
                  // An interruption or any other failure just ends the sleep early, and the flag
                  // is checked at once.
                  Thread.sleep(15000);
                } catch (InterruptedException ignore) {
                } catch (Exception e) {
                }

                // Example: a page started at 0 s and still loading at 15 s dismisses the wheel and
                // queues code 8. That shows timeout alert 7 if no alert is up, and then the load
                // is stopped.
                if (loading) {
                  runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      try {
                        // stop spinning progress wheel
                        if (progressDialog != null) {
                          if (progressDialog.isShowing()) {
                            progressDialog.hide();
                          }
                          progressDialog.dismiss();
                        }
                      } catch (Exception e) {
                      }
                    }
                  });

                  messageHandler.sendEmptyMessage(CONNECTION_TIMEOUT_RECEIVED);

                  // stop all resource loading
                  runOnUiThread(new Runnable() {
                    public void run() {
                      try {
                        // Reads the field when this runs, so it stops whichever WebView the
                        // activity holds at that moment.
                        if (webView != null) {
                          webView.stopLoading();
                        }
                      } catch (Exception e) {
                      }
                    }
                  });
                }
              }
            });
            workThread.start();
          }

          // Any load error, whatever its code, dismisses the wheel and asks for the no-internet
          // alert through code 2.
          public final void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {
            // stop spinning progress wheel
            if (progressDialog != null) {
              progressDialog.dismiss();
            }

            // notify the UI to show an error dialog
            messageHandler.sendEmptyMessage(ERROR_RECEIVED_ALERT_DIALOG);

            // go to the superclass
            super.onReceivedError(view, errorCode, description, failingUrl);
          }

          // Tests the URL against five button paths in order, and the first substring match wins.
          // A match returns true, so the WebView does not load the link itself; any other URL
          // falls through to the default handling. Example: with appId abc, a URL containing
          // /mobile/ideas/abc opens the question list with feedbackCategory idea.
          public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // if the given URL is a forum button, initialize the activity for that forum button
            boolean overrideFlag = false;
            if (url.contains("/mobile/issues/" + appId)) {
              Intent intent =
                  new Intent(NewFeedbackSpringboardActivity.this, NewFeedbackIssueListActivity.class);
              intent.putExtra("feedbackCategory", "bug");
              // When this child returns, onActivityResult runs, and RESULT_CANCELED there closes
              // this screen as well.
              startActivityForResult(intent, 1);

              overrideFlag = true;
            } else if (url.contains("/mobile/ideas/" + appId)) {
              Intent intent =
                  new Intent(NewFeedbackSpringboardActivity.this,
                             NewFeedbackQuestionListActivity.class);
              intent.putExtra("feedbackCategory", "idea");
              startActivityForResult(intent, 1);

              overrideFlag = true;
            } else if (url.contains("/mobile/questions/" + appId)) {
              Intent intent =
                  new Intent(NewFeedbackSpringboardActivity.this,
                             NewFeedbackQuestionListActivity.class);
              intent.putExtra("feedbackCategory", "question");
              startActivityForResult(intent, 1);

              overrideFlag = true;
            } else if (url.contains("/mobile/love/" + appId)) {
              // if the given URL is the Love button, initialize the intent to go to the app store
              Exception error = null;
              try {
                Intent intent = null;
                // The result of Crittercism.b() picks which of the two store URLs is built; both
                // end with the value of Crittercism.getInstance().e().
                if (!Crittercism.b()) {
                  intent = new Intent("android.intent.action.VIEW", Uri.parse(
                    "market://details?id=" + Crittercism.getInstance().e()));
                } else {
                  intent = new Intent("android.intent.action.VIEW", Uri.parse(
                    "http://www.amazon.com/gp/mas/dl/android?p=" + Crittercism.getInstance().e()));
                }

                // if the intent is safe, go to the app store; otherwise, show an error dialog
                if (Crittercism.getInstance().a(intent)) {
                  // Reached only when Crittercism.getInstance().a(intent) returns true; otherwise
                  // code 11 asks for the feature-unavailable alert.
                  startActivity(intent);
                } else {
                  messageHandler.sendEmptyMessage(INTENT_FILTER_ERROR_ERROR_RECEIVED);
                }
              } catch (Exception e) {
                error = e;
                // notify UI
                messageHandler.sendEmptyMessage(OTHER_ERROR_ERROR_RECEIVED);
              }

              // A failure is shown to the user first and then passed to
              // Crittercism.getInstance().reportException(error), whose own failure is ignored.
              if (error != null) {
                try {
                  Crittercism.getInstance().reportException(error);
                } catch (Exception e2) {
                }
              }

              overrideFlag = true;
            } else if (url.contains("/mobile/about/" + appId)) {
              // Started without a result, so returning from this screen never closes the
              // springboard, unlike the list screens.
              Intent intent = new Intent(NewFeedbackSpringboardActivity.this,
                                         NotificationActivity.class);
              intent.putExtra("com.crittercism.about_us", true);
              startActivity(intent);

              overrideFlag = true;
            }

            // The super call returns the WebViewClient default, which lets the WebView load the
            // URL itself.
            return (overrideFlag) ? (true) : (super.shouldOverrideUrlLoading(view, url));
          }
        });

        // enable JavaScript in the webview
        webView.getSettings().setJavaScriptEnabled(true);

        // load the URL
        // Example: with appId "abc" the request goes to serverUrl +
        // "/mobile/springboard/abc?platform=android".
        webView.loadUrl(springboardUrl + appId + "?platform=android");

        // The WebView becomes the whole content view only after its load has been started.
        setContentView(webView);

        // display a spinning progress wheel
        progressDialog =
            ProgressDialog.show(NewFeedbackSpringboardActivity.this, "", ApiStrings.getString(29), true);
      } else {
        // do not allow loading, send an error message to the UI thread
        Thread workThread = new Thread(new Runnable() {
          // Reporting runs on a separate thread, while the alert request below is queued at once
          // without waiting for it.
          public final void run() {
            // record the exception
            if (appIdError != null) {
              try {
                Crittercism.getInstance().reportException(appIdError);
              } catch (Exception e) {
              }
            }
          }
        });
        workThread.start();

        // notify UI
        messageHandler.sendEmptyMessage(NO_APP_ID_ALERT_DIALOG);
      }
    }
  }

  /**
   * Marks this instance as the one that the handler and the alerts act on; a later instance's
   * onStart replaces it.
   */
  @Override
  protected void onStart() {
    super.onStart();

    activeInstance = this;
  }

  @Override
  protected void onStop() {
    // Cleared before the superclass call, so codes delivered while stopped, such as a late
    // timeout, are dropped instead of showing an alert.
    activeInstance = null;

    super.onStop();
  }
}
