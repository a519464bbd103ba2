/*
 * Subclasses such as InformationScreenActivity use ctx, language and face, which are set only once
 * this onCreate has run, so they must call super.onCreate before touching them.
 */
package com.quabera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.quabera.model.Language;
import com.quabera.utils.Const;
import com.quabera.utils.Prefferences;

/**
 *	Base activity that loads the source language and the font and tracks the Flurry session
 *	@category Activity
 */
public class MenuHelperActivity extends Activity {

	private static final String FONTS_LOCATION_PATH = "fonts/DejaVuSans.ttf";
	protected Context ctx = null;
	protected Language language;
	protected Typeface face;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		
		String temp = Prefferences.get(ctx, "languageFrom", "");
		
		language = new Language();
		language.fromJsonString(temp);
		// The font is loaded once here and shared through the protected field.
		face = Typeface.createFromAsset(ctx.getAssets(), FONTS_LOCATION_PATH);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Const.getFlurryId(this));
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Ends the Flurry session that onStart opened, so each visible period of the activity is
		// one session.
		FlurryAgent.onEndSession(this);
	}
}
