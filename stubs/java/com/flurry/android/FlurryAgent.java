package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flurry analytics service, which is not part of this project: sessions and
 * events are kept in this process and sent nowhere.
 */
public final class FlurryAgent {

	private static final List<String> events = new ArrayList<String>();
	private static int openSessions = 0;

	private FlurryAgent() {
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		openSessions++;
	}

	public static synchronized void onEndSession(Context context) {
		if (openSessions > 0) {
			openSessions--;
		}
	}

	public static synchronized void onEvent(String eventId, Map<String, String> parameters) {
		events.add(parameters == null ? eventId : eventId + " " + parameters);
	}
}
