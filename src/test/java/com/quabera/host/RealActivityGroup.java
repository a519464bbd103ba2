package com.quabera.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Lets the real ActivityGroup run the activities of its tabs. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ParentActivity {
}
