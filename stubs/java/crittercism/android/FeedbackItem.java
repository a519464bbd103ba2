package crittercism.android;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Crittercism feedback SDK's feedback item, which is not part of this project.
 * It travels between the forum screens as a Parcelable and to the feedback service as JSON.
 */
public class FeedbackItem implements Parcelable {

	private String feedbackId = "";
	private String appId = "";
	private String title;
	private String category;
	private String description = "";
	private String status = "";
	private String subcategory = "";
	private int voteStatus = 0;

	public FeedbackItem(String title, String category) {
		this.title = title;
		this.category = category;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSubcategory(String subcategory) {
		this.subcategory = subcategory;
	}

	public String getFeedbackId() {
		return feedbackId;
	}

	public String getAppId() {
		return appId;
	}

	public String getTitle() {
		return title;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", feedbackId);
			json.put("app_id", appId);
			json.put("title", title);
			json.put("category", category);
			json.put("description", description);
			json.put("status", status);
			json.put("subcategory", subcategory);
			json.put("vote_status", voteStatus);
		} catch (JSONException e) {
			// the keys are fixed and the values are plain strings and numbers
		}
		return json;
	}

	/**
	 * Gives null for an object that holds no feedback item (no title).
	 */
	public static FeedbackItem fromJson(JSONObject json) {
		if (json == null || !json.has("title")) {
			return null;
		}
		FeedbackItem item = new FeedbackItem(json.optString("title"), json.optString("category"));
		item.feedbackId = json.optString("id");
		item.appId = json.optString("app_id");
		item.description = json.optString("description");
		item.status = json.optString("status");
		item.subcategory = json.optString("subcategory");
		item.voteStatus = json.optInt("vote_status");
		return item;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(toJson().toString());
	}

	public static final Parcelable.Creator<FeedbackItem> CREATOR = new Parcelable.Creator<FeedbackItem>() {
		public FeedbackItem createFromParcel(Parcel in) {
			try {
				return fromJson(new JSONObject(in.readString()));
			} catch (JSONException e) {
				return null;
			}
		}

		public FeedbackItem[] newArray(int size) {
			return new FeedbackItem[size];
		}
	};
}
