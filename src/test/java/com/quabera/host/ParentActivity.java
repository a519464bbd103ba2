package com.quabera.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Gives an activity the parent that Android gives it (a tab's activity: the tab host). */
@Implements(Activity.class)
public class ParentActivity extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected Activity getParent() {
		// Reads mParent, which the framework sets when the activity is attached, so a tab's
		// activity gets its tab host.
		return ReflectionHelpers.getField(activity, "mParent");
	}
}
