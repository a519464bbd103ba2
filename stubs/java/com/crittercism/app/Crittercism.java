package com.crittercism.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import crittercism.android.ApiStrings;
import crittercism.android.ServerErrorException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Crittercism SDK and its feedback service, which are not part of this project.
 * The service runs in this process and keeps its feedback items in memory: sendRequest answers as
 * the server would, from what was created, commented, flagged and voted here.
 */
public class Crittercism {

	private static Crittercism instance = null;

	private final Context context;
	private final String appId;
	private final String userId = UUID.randomUUID().toString();
	private final String username;
	private final List<Exception> reports = new ArrayList<Exception>();
	private final Map<String, JSONObject> items = new LinkedHashMap<String, JSONObject>();
	private int nextId = 1;

	private Crittercism(Context context, String appId) {
		this.context = context;
		this.appId = appId;
		this.username = "user-" + userId.substring(0, 8);
	}

	public static synchronized void init(Context context, String appId) {
		instance = new Crittercism(context, appId);
	}

	public static synchronized Crittercism getInstance() {
		return instance;
	}

	public String getAppId() {
		return appId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public synchronized void reportException(Exception exception) {
		reports.add(exception);
	}

	/** The app's package. */
	public String e() {
		return context.getPackageName();
	}

	/** Whether an activity on the device handles the intent. */
	public boolean a(Intent intent) {
		return !context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/** Whether the app came from the Amazon store; this build does not. */
	public static boolean b() {
		return false;
	}

	/**
	 * The feedback service: requestUrl names the endpoint, requestData carries its fields.
	 */
	public synchronized JSONObject sendRequest(JSONObject request) throws ServerErrorException {
		try {
			String url = request.getString("requestUrl");
			JSONObject data = request.optJSONObject("requestData");
			if (data == null) {
				data = new JSONObject();
			}
			if (url.equals(ApiStrings.Endpoints.CREATE_FEEDBACK_URL)) {
				return create(data);
			}
			if (url.contains("/mobile/thread/")) {
				JSONObject item = items.get(Uri.parse(url).getQueryParameter("fid"));
				if (item == null) {
					return new JSONObject().put("success", 0).put("deleted", 1);
				}
				return new JSONObject().put("success", 1).put("html_data", threadHtml(item));
			}
			JSONObject item = items.get(data.optString("feedback_id"));
			if (item == null) {
				return new JSONObject().put("success", 0);
			}
			if (url.equals(ApiStrings.Endpoints.replyUrl)) {
				JSONObject comment = new JSONObject().put("comment", data.getString("comment"))
						.put("uid", userId).put("username", username);
				item.getJSONArray("comments").put(comment);
			} else if (url.equals(ApiStrings.Endpoints.flagUrl)) {
				item.put("flagged", 1);
			} else if (url.equals(ApiStrings.Endpoints.voteUrl)) {
				int vote = data.getInt("vote") > 0 ? 1 : -1;
				item.put("votes", item.getInt("votes") + vote);
				item.put("vote_status", vote);
			} else if (!url.equals(ApiStrings.Endpoints.closeUrl)) {
				throw new ServerErrorException("no such endpoint: " + url);
			}
			return new JSONObject().put("success", 1).put("feedback", new JSONObject(item.toString()));
		} catch (JSONException e) {
			throw new ServerErrorException("bad request: " + e.getMessage());
		}
	}

	private JSONObject create(JSONObject data) throws JSONException, ServerErrorException {
		if (data.optString("title").trim().length() == 0) {
			throw new ServerErrorException("a feedback item needs a title");
		}
		JSONObject item = new JSONObject(data.toString());
		String id = String.valueOf(nextId++);
		item.put("id", id).put("app_id", appId).put("votes", 0).put("vote_status", 0)
				.put("flagged", 0).put("comments", new JSONArray());
		items.put(id, item);
		return new JSONObject().put("success", 1).put("feedback", new JSONObject(item.toString()));
	}

	private static String threadHtml(JSONObject item) throws JSONException {
		StringBuilder html = new StringBuilder("<html><body><h1>")
				.append(TextUtils.htmlEncode(item.optString("title"))).append("</h1><p>")
				.append(TextUtils.htmlEncode(item.optString("description"))).append("</p><p>votes: ")
				.append(item.getInt("votes")).append("</p><ul>");
		JSONArray comments = item.getJSONArray("comments");
		for (int i = 0; i < comments.length(); i++) {
			html.append("<li>").append(TextUtils.htmlEncode(comments.getJSONObject(i).getString("comment")))
					.append("</li>");
		}
		return html.append("</ul></body></html>").toString();
	}
}
