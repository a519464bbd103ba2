package com.crittercism;

import android.app.Activity;

/**
 * Stand-in for a screen of the Crittercism feedback SDK that is not part of this project.
 */
public class NewFeedbackQuestionListActivity extends Activity {
}
