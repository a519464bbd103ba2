/*
 * Robolectric tests of the feedback forum screens: the springboard, create and item-details pages,
 * each a single WebView inside the activity content. Each test initialises the feedback library
 * with the app id (or null) and starts an activity. It then drives the activity through the
 * WebView client's link handling or through the JavaScript bridge singletons the pages call. Where
 * a request is asynchronous, the test idles the looper until its effect shows. The helpers also
 * create items and read threads through sendRequest, using a requestUrl and requestData pair, so
 * results can be checked through the same request path.
 */
package com.quabera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.crittercism.NewFeedbackCreateActivity;
import com.crittercism.NewFeedbackCreateJavascriptInterface;
import com.crittercism.NewFeedbackItemDetailsActivity;
import com.crittercism.NewFeedbackItemDetailsJavascriptInterface;
import com.crittercism.NewFeedbackSpringboardActivity;
import com.crittercism.app.Crittercism;
import com.quabera.host.AppHost;

import crittercism.android.ApiStrings;
import crittercism.android.FeedbackItem;
import crittercism.android.ServerConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackForumTest {

	/**
	 * App id placed in every forum URL; the URL, thread and create checks all rely on it matching
	 * the id passed to init.
	 */
	private static final String APP = "app-7";

	/**
	 * The page WebView is taken as the first child of android.R.id.content; if the activity wraps
	 * it in another view, this cast breaks.
	 */
	private static WebView webView(Activity activity) {
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Builds a springboard link of the form base/mobile/<page>/app-7, as the page's links are
	 * expected to look.
	 */
	private static String mobile(String page) {
		return ServerConfig.getBaseUrl() + "/mobile/" + page + "/" + APP;
	}

	/** The screen that a link of the springboard page opens, with its forum category. */
	private static String opened(Activity activity, String url) {
		// The client must claim the link (return true) instead of loading it in the view; the
		// started intent is then inspected. An intent with no component is an outside view intent
		// and is reported by its data URI; otherwise the result is the class name, followed by the
		// feedbackCategory extra when present, such as the issue list with "bug".
		assertTrue(shadowOf(webView(activity)).getWebViewClient().shouldOverrideUrlLoading(webView(activity), url));
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next.getComponent() == null) {
			return next.getDataString();
		}
		String category = next.getStringExtra("feedbackCategory");
		return next.getComponent().getShortClassName() + (category == null ? "" : " " + category);
	}

	private static JSONObject created(String title) throws Exception {
		// Creates an idea with the given title through the create endpoint and returns the reply's
		// "feedback" object, whose id the details tests reuse.
		JSONObject request = new JSONObject().put("requestUrl", ApiStrings.Endpoints.CREATE_FEEDBACK_URL)
				.put("requestData", new FeedbackItem(title, "idea").toJson());
		return Crittercism.getInstance().sendRequest(request).getJSONObject("feedback");
	}

	private static String thread(String id) throws Exception {
		// Fetches the thread of a feedback id as JSON text, so callers can search it for a comment
		// or a vote count.
		JSONObject request = new JSONObject().put("requestUrl", ServerConfig.getBaseUrl() + "/mobile/thread/" + APP
				+ "?fid=" + id + "&platform=android").put("requestData", new JSONObject());
		return Crittercism.getInstance().sendRequest(request).toString();
	}

	@Test
	public void springboardLoadsTheForumAndRoutesItsLinks() throws Exception {
		Crittercism.init(RuntimeEnvironment.getApplication(), APP);
		Activity springboard = AppHost.start(NewFeedbackSpringboardActivity.class);

		// Opening the springboard must load the springboard page with the app id and the android
		// platform query.
		assertEquals(ServerConfig.getBaseUrl() + "/mobile/springboard/" + APP + "?platform=android",
				shadowOf(webView(springboard)).getLastLoadedUrl());
		// Issues route to the issue list with category bug; ideas and questions both go to the
		// question list, told apart only by the category extra.
		assertEquals("com.crittercism.NewFeedbackIssueListActivity bug", opened(springboard, mobile("issues")));
		assertEquals("com.crittercism.NewFeedbackQuestionListActivity idea", opened(springboard, mobile("ideas")));
		assertEquals("com.crittercism.NewFeedbackQuestionListActivity question", opened(springboard, mobile("questions")));
		assertEquals("com.crittercism.NotificationActivity", opened(springboard, mobile("about")));

		// The love link opens this package's store page. A resolver entry for that view intent is
		// registered first, so the intent resolves under the shadow package manager and the data
		// URI comes back.
		String store = "market://details?id=" + springboard.getPackageName();
		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new ActivityInfo();
		market.activityInfo.packageName = "store.example";
		market.activityInfo.name = "store.example.Details";
		shadowOf(springboard.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), market);
		assertEquals(store, opened(springboard, mobile("love")));
	}

	@Test
	public void springboardWithoutAnAppIdShowsItsErrorDialog() throws Exception {
		// With a null app id the springboard shows a dialog; the test checks only that the latest
		// dialog is showing.
		Crittercism.init(RuntimeEnvironment.getApplication(), null);
		AppHost.start(NewFeedbackSpringboardActivity.class);

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	private static NewFeedbackCreateActivity createScreen(String category) throws Exception {
		Crittercism.init(RuntimeEnvironment.getApplication(), APP);
		// The category extra chooses the add page: bug loads issue_add with the app id in the
		// path.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFeedbackCreateActivity.class)
				.putExtra("category", category);
		return (NewFeedbackCreateActivity) AppHost.start(intent);
	}

	@Test
	public void createSubmitsTheFeedbackAndClosesWithIt() throws Exception {
		NewFeedbackCreateActivity create = createScreen("bug");
		assertEquals(ServerConfig.getBaseUrl() + "/mobile/issue_add/" + APP + "?platform=android",
				shadowOf(webView(create)).getLastLoadedUrl());

		// Stands in for the page's JavaScript submitting a title and description; the activity
		// finishes once the request completes, so the test waits up to 5 s.
		NewFeedbackCreateJavascriptInterface.getInstance().sendFeedback(
				"{\"feedback\":\"Audio is slow\",\"description\":\"On the second phrase\"}");
		AppHost.idleUntil(create::isFinishing, 5000);
		// The result intent carries userChanges as a JSON string: not empty, a new item titled
		// from the feedback field with subcategory "other", and a description that can be found in
		// its thread.
		JSONObject changes = new JSONObject(shadowOf(create).getResultIntent().getStringExtra("userChanges"));
		assertFalse(changes.getBoolean("empty"));
		JSONObject feedback = changes.getJSONObject("feedback");
		assertEquals("Audio is slow", feedback.getString("title"));
		assertEquals("other", feedback.getString("subcategory"));
		assertTrue(thread(feedback.getString("id")).contains("On the second phrase"));
	}

	@Test
	public void createWithoutATitleGetsTheTitleDialogAndAFailedSubmissionItsErrorDialog() throws Exception {
		NewFeedbackCreateActivity create = createScreen("question");
		// A question loads question_add, which unlike issue_add has no app id in the path.
		assertEquals(ServerConfig.getBaseUrl() + "/mobile/question_add/?platform=android",
				shadowOf(webView(create)).getLastLoadedUrl());

		// popupAlert is the bridge call for a missing title; the neutral button dismisses that
		// dialog.
		NewFeedbackCreateJavascriptInterface.getInstance().popupAlert();
		AppHost.idle();
		AlertDialog titleRequired = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("A title is required to send feedback.", shadowOf(titleRequired).getMessage().toString());
		titleRequired.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppHost.idle();

		// A whitespace-only title with an empty description must fail. The test waits for a dialog
		// other than the title dialog, expects the "Error sending data!" text, and checks that the
		// screen stays open.
		NewFeedbackCreateJavascriptInterface.getInstance().sendFeedback("{\"feedback\":\" \",\"description\":\"\"}");
		AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != titleRequired, 5000);
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
				.startsWith("Error sending data!"));
		assertFalse(create.isFinishing());
	}

	private static NewFeedbackItemDetailsActivity details(FeedbackItem item) throws Exception {
		// The details screen takes the item as the feedbackitem extra and a userInfo JSON string,
		// here an empty object.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFeedbackItemDetailsActivity.class)
				.putExtra("feedbackitem", item).putExtra("userInfo", "{}");
		return (NewFeedbackItemDetailsActivity) AppHost.start(intent);
	}

	@Test
	public void itemDetailsShowsTheThreadAndCommentsFlagsVotesAndCloses() throws Exception {
		Crittercism.init(RuntimeEnvironment.getApplication(), APP);
		// The item is created first so the details page has a real thread to show; the page
		// renders it through loadDataWithBaseURL, which the test polls until it has been called.
		JSONObject item = created("More phrases");
		NewFeedbackItemDetailsActivity details = details(FeedbackItem.fromJson(item));
		AppHost.idleUntil(() -> shadowOf(webView(details)).getLastLoadDataWithBaseURL() != null, 5000);
		assertTrue(shadowOf(webView(details)).getLastLoadDataWithBaseURL().data.contains("More phrases"));

		NewFeedbackItemDetailsJavascriptInterface page = NewFeedbackItemDetailsJavascriptInterface.getInstance();
		// Comment, flag and vote go through the details bridge. The test waits on visible effects:
		// the comment in the reloaded HTML, and the vote as "votes: 1" in the thread. The lambda
		// turns request errors into false so polling goes on.
		page.sendComment("Numbers too, please");
		AppHost.idleUntil(() -> shadowOf(webView(details)).getLastLoadDataWithBaseURL().data.contains("Numbers too"), 5000);
		page.flagItem();
		page.toggleVote("{\"toggle\":true}");
		AppHost.idleUntil(() -> {
			try {
				return thread(item.getString("id")).contains("votes: 1");
			} catch (Exception e) {
				return false;
			}
		}, 5000);
		AppHost.idle();

		// Back finishes the screen and returns userChanges summing the session: one up-vote, one
		// flag, one comment, and the item itself marked flagged.
		details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(details.isFinishing());
		JSONObject changes = new JSONObject(shadowOf(details).getResultIntent().getStringExtra("userChanges"));
		assertEquals(1, changes.getInt("votedUp"));
		assertEquals(1, changes.getInt("itemFlagged"));
		assertEquals(1, changes.getJSONArray("userComments").length());
		assertEquals(1, changes.getJSONObject("feedback").getInt("flagged"));
	}

	@Test
	public void itemDetailsOfAnUnknownItemShowsTheDeletedDialog() throws Exception {
		Crittercism.init(RuntimeEnvironment.getApplication(), APP);
		// Reuses a created item's fields but swaps its id to 999, which the test treats as an item
		// the server does not know.
		FeedbackItem gone = FeedbackItem.fromJson(created("Gone").put("id", "999"));
		details(gone);

		// A ProgressDialog shows while loading; once a different dialog replaces it, that dialog
		// must carry the deleted message. A vote on id 999 sent directly is answered with success
		// 0.
		AppHost.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), 5000);
		assertEquals("This feedback item no longer exists.",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals("{\"success\":0}", Crittercism.getInstance().sendRequest(new JSONObject()
				.put("requestUrl", ApiStrings.Endpoints.voteUrl)
				.put("requestData", new JSONObject().put("feedback_id", "999").put("vote", 1))).toString());
	}
}
