package com.crittercism;

import crittercism.android.ApiStrings;
import crittercism.android.FeedbackItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the bridge for page scripts. One static instance lives from create() to destroy(), and
 * its form state survives the WebView being rebuilt on each resume.
 */
public class NewFeedbackCreateJavascriptInterface {
      
    private static NewFeedbackCreateJavascriptInterface instance = null;
    private static boolean active = false;
    private JSONObject feedbackState = new JSONObject();
    
    private NewFeedbackCreateJavascriptInterface() {}
    
    public static synchronized void create() {
    	if (!active) {
        	try {
        		instance = new NewFeedbackCreateJavascriptInterface();
        		active = true;
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
    	}
    }
    
    public static synchronized void destroy() {
    	if (active) {
	    	try {
	    		instance = null;
	    		active = false;
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
    	}
    }
    
    public static NewFeedbackCreateJavascriptInterface getInstance() {
    	return instance;
    }
    
    public final JSONObject getFeedbackState() {
    	return this.feedbackState;
    }
    
	/**
     * Called from the page's javascript to keep the current form contents,
     * given as a JSON string; invalid JSON leaves an empty object.
     *
     * @param feedback the form contents as a JSON string
     */
    public void preserveText(String feedback) {
    	JSONObject feedbackState = new JSONObject();
    	try {
    		feedbackState = new JSONObject(feedback);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The whole state is replaced, not merged with earlier fields.
		this.feedbackState = feedbackState;
    }
    
    /**
     * Sends feedback to be posted to the server.
     */
    public void sendFeedback(final String feedback) {
    	
    	// Every step goes through NewFeedbackCreateActivity.getInstance(), so this must only be
    	// called while the activity is started. The JSON is stored on the activity first and read
    	// back inside the UI-thread runnable, where the submit task is created and executed.
    	NewFeedbackCreateActivity.getInstance().setFeedbackJson(feedback);
    	
    	
    	NewFeedbackCreateActivity.getInstance().runOnUiThread(new Runnable() {
    		public void run() {
    			FeedbackItem item = null;
    			JSONObject requestObject = new JSONObject();
    			JSONObject feedbackObject = new JSONObject();
    			
		    	try {
		    		// The JSON needs string members "feedback" and "description". A missing one
		    		// throws, as invalid JSON does, and shows the empty-feedback alert instead of
		    		// sending.
		    		JSONObject json = new JSONObject(NewFeedbackCreateActivity.getInstance().getFeedbackJson());
		    		item = new FeedbackItem(json.getString("feedback"), NewFeedbackCreateActivity.getInstance().getCategory());
		    		item.setDescription(json.getString("description"));
		    		item.setStatus("unresolved");
		    		
		    		//Bugs may or may not have a subcategory, so we need to make a check
		    		if (NewFeedbackCreateActivity.getInstance().getCategory().equals("bug")) {
		    			if (json.has("sub_category"))
		    				item.setSubcategory(json.getString("sub_category"));
		    			else
		    				item.setSubcategory("other");
		    		}
		    		
		    	} catch (Exception e) {
		    		item = null;
		    		// A missing title, description or category leaves nothing to send: the user is told.
		    		NewFeedbackCreateActivity.getInstance().showEmptyFeedbackAlert();
		    	}
		    	
		    	if (item != null) {
		    		
		    		//create the feedback object to post to the server
		    		feedbackObject = item.toJson();
		    		try {
		    			// The request has the shape {"requestUrl": create endpoint, "requestData":
		    			// item JSON}, and onSubmitResult clears the stored task when it ends.
		    			requestObject.put("requestUrl", ApiStrings.Endpoints.CREATE_FEEDBACK_URL);
		    			requestObject.put("requestData", feedbackObject);
		    			NewFeedbackCreateActivity.getInstance().setSubmitTask(NewFeedbackCreateActivity.getInstance().new FeedbackSubmitTask(requestObject));
		    			NewFeedbackCreateActivity.getInstance().getSubmitTask().execute();
		    		} catch (Exception e) {
		    		}
		    	}
	    	}

    	});
    } 
    
    /**
     * Popup alert telling the user that feedback cannot be sent without a title.
     */
    public void popupAlert() {
    	NewFeedbackCreateActivity.getInstance().showEmptyFeedbackAlert();
    }
}
