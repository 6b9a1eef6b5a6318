// Stands in for the Flurry analytics SDK: sessions and events are sent nowhere.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void logEvent(String eventId) {
	}

	public static void onEndSession(Context context) {
	}
}
