package com.crittercism;

import crittercism.android.ApiStrings.Endpoints;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class NewFeedbackItemDetailsJavascriptInterface is used to invoke Java objects/methods from the loaded JavaScript
 */
public class NewFeedbackItemDetailsJavascriptInterface {
    /**
     * The instance.
     */
    private static NewFeedbackItemDetailsJavascriptInterface instance = null;
    /**
     * The initialized flag.
     */
    private static boolean initialized = false;
    /**
     * The data to be preserved for later extraction by the host activity.
     */
    private JSONObject preservedData = new JSONObject();

    /**
     * Instantiates a new NewFeedbackItemDetailsJavascriptInterface.
     */
    private NewFeedbackItemDetailsJavascriptInterface() {
    }

    /**
     * Initialize the singleton NewFeedbackItemDetailsJavascriptInterface instance.
     */
    public static synchronized void initialize() {
        // A repeated call is a no-op, so existing preserved data survives. Only release followed
        // by initialize gives a fresh, empty instance.
        if (!initialized) {
            try {
                instance = new NewFeedbackItemDetailsJavascriptInterface();
                initialized = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public static synchronized void release() {
        if (initialized) {
            try {
                instance = null;
                initialized = false;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Not synchronized. This returns null before initialize and after release.
     */
    public static NewFeedbackItemDetailsJavascriptInterface getInstance() {
        return instance;
    }

    /**
     * Get the data to preserved for later extraction by the host activity.
     */
    public final JSONObject getPreservedData() {
        return preservedData;
    }

    public void preserveText(String text) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Whatever the parse outcome, the preserved data is replaced. Text that fails to parse
        // leaves an empty JSONObject, not the previous data.
        this.preservedData = jsonObject;
    }

    public void sendComment(final String text) {
        // The comment text is parked on the activity as its pending request id. The Runnable sends
        // the parameter, so a second call before the Runnable runs keeps its own text.
        NewFeedbackItemDetailsActivity.getActiveInstance().setPendingRequestId(text);
        // The reply-page flag is cleared before the request is even queued. goToReplyPage is the
        // only place in this class that sets it back to true.
        NewFeedbackItemDetailsActivity.getActiveInstance().setOnReplyPage(false);
        // The request is built and started on the UI thread. The catch swallows any failure,
        // including a missing feedback item, so the page gets no signal that nothing was sent.
        NewFeedbackItemDetailsActivity.getActiveInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject requestArgsJSONObject = new JSONObject();
                JSONObject postDataJSONObject = new JSONObject();
                try {
                    postDataJSONObject.put("comment", text);
                    postDataJSONObject.put("feedback_id", NewFeedbackItemDetailsActivity.getActiveInstance().getFeedbackItem().getFeedbackId());
                    requestArgsJSONObject.put("requestUrl", Endpoints.replyUrl);
                    requestArgsJSONObject.put("requestData", postDataJSONObject);
                    // A new SubmissionTask replaces the activity's current one before it is
                    // executed. The activity keeps only the most recent task.
                    NewFeedbackItemDetailsActivity.getActiveInstance().setSubmissionTask(NewFeedbackItemDetailsActivity.getActiveInstance().new SubmissionTask(requestArgsJSONObject));
                    NewFeedbackItemDetailsActivity.getActiveInstance().getSubmissionTask().execute();
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Like the other bridge methods, this assumes the activity has an active instance. Otherwise
     * the call fails before anything is shown.
     */
    public void popupAlert() {
        NewFeedbackItemDetailsActivity.getActiveInstance().showEmptyFeedbackDialog();
    }

    public void goToReplyPage() {
        NewFeedbackItemDetailsActivity.getActiveInstance().setOnReplyPage(true);
    }

    /**
     * Posts only the feedback id to the flag endpoint. The request carries no reason or extra
     * data.
     */
    public void flagItem() {
        NewFeedbackItemDetailsActivity.getActiveInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String endpoint = Endpoints.flagUrl;
                    JSONObject postDataJSONObject = new JSONObject();
                    postDataJSONObject.put("feedback_id", NewFeedbackItemDetailsActivity.getActiveInstance().getFeedbackItem().getFeedbackId());

                    JSONObject requestArgsJSONObject = new JSONObject();
                    requestArgsJSONObject.put("requestUrl", endpoint);
                    requestArgsJSONObject.put("requestData", postDataJSONObject);
                    NewFeedbackItemDetailsActivity.getActiveInstance().setSubmissionTask(NewFeedbackItemDetailsActivity.getActiveInstance().new SubmissionTask(requestArgsJSONObject));
                    NewFeedbackItemDetailsActivity.getActiveInstance().getSubmissionTask().execute();
                } catch (Exception e) {
                }
            }
        });
    }

    public void toggleVote(final String vote) {
        // The raw string is stored on the activity, and each queued Runnable posts its own call's
        // vote.
        NewFeedbackItemDetailsActivity.getActiveInstance().setPendingComment(vote);
        NewFeedbackItemDetailsActivity.getActiveInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The vote must be a JSON object with a boolean "toggle" key. Anything else
                    // throws, and the catch below drops the vote with no request sent.
                    JSONObject voteObject = new JSONObject(vote);
                    boolean voteUp = voteObject.getBoolean("toggle");

                    String endpoint = Endpoints.voteUrl;
                    JSONObject postDataJSONObject = new JSONObject();
                    postDataJSONObject.put("feedback_id", NewFeedbackItemDetailsActivity.getActiveInstance().getFeedbackItem().getFeedbackId());
                    // A true toggle posts a vote of 1 and false posts -1. There is no zero or
                    // neutral value.
                    postDataJSONObject.put("vote", voteUp ? 1 : -1);

                    JSONObject requestArgsJSONObject = new JSONObject();
                    requestArgsJSONObject.put("requestUrl", endpoint);
                    requestArgsJSONObject.put("requestData", postDataJSONObject);
                    NewFeedbackItemDetailsActivity.getActiveInstance().setSubmissionTask(NewFeedbackItemDetailsActivity.getActiveInstance().new SubmissionTask(requestArgsJSONObject));
                    NewFeedbackItemDetailsActivity.getActiveInstance().getSubmissionTask().execute();
                } catch (Exception e) {
                }
            }
        });
    }
}
