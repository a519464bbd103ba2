/*
 * Builds each source-language row: the name is styled by that row's own language code, and a flag
 * image comes from assets. Hebrew and Arabic names are reshaped by ArabicUtilities and drawn bold
 * in the bundled font; other names use the default bold face. matraFix is a separate
 * character-reordering helper that works only on the String it is given.
 */
package com.quabera;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabera.model.Language;
import com.quabera.utils.ArabicUtilities;

import java.io.InputStream;
import java.util.ArrayList;

public class LanguagesFromAdapter extends ArrayAdapter<Language> {

	private ArrayList<Language> items;
	
	Context ctx;
			

	private static final String FONTS_LOCATION_PATH = "fonts/DejaVuSans.ttf";
	
	public LanguagesFromAdapter(Context context, int textViewResourceId,
			ArrayList<Language> objects) {
		super(context, textViewResourceId, objects);
		
		this.ctx = context;

		this.items = objects;
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// Reuses the recycled row when the list passes one and inflates a new row only otherwise.
		if (v == null) {
			v = LayoutInflater.from(ctx).inflate(R.layout.language_from_row, null);
		}
		
		Language o = items.get(position);
		
		// For a null item the view is returned untouched, so a recycled row keeps whatever it
		// showed before.
		if (o != null) {
			TextView tt = (TextView) v.findViewById(R.id.name);
			ImageView iv = (ImageView) v.findViewById(R.id.icon);
			
									
			// The code is trimmed and lowercased before the test, so " HE" also takes the Hebrew
			// branch.
			if(o.getLanguageCode().trim().toLowerCase().equals("he")){
				
				// In order to support RTL languages in Android 2.2
				if(Build.VERSION.RELEASE.contains("2.2")){
					tt.setGravity(Gravity.RIGHT);
				}
				else{
					tt.setGravity(Gravity.LEFT);
				}
				
				Typeface face = Typeface.createFromAsset(ctx.getAssets(), FONTS_LOCATION_PATH);
				tt.setTypeface(face, Typeface.BOLD);
        		tt.setText(ArabicUtilities.reshapeSentence(o.getLanguageName().trim())); 
			}
			else if(o.getLanguageCode().trim().toLowerCase().equals("ar")){
				
				Typeface face = Typeface.createFromAsset(ctx.getAssets(), FONTS_LOCATION_PATH);
				tt.setTypeface(face, Typeface.BOLD);
				tt.setGravity(Gravity.LEFT);
        		tt.setText(ArabicUtilities.reshapeSentence(o.getLanguageName().trim())); 
			}

			else{				
                tt = (TextView) v.findViewById(R.id.name);
        		tt.setText(o.getLanguageName().trim());
        		tt.setGravity(Gravity.LEFT);
        		tt.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                      
			}
			
			// Removes every newline from the text that the chosen branch set, so the name shows on
			// one line.
			tt.setText(tt.getText().toString().replaceAll("\n", ""));
			
			AssetManager am = ctx.getAssets();
			
			// The asset name uses the code as stored, without trim or lowercasing. For example,
			// "he" loads "he.png", while " HE" would look for " HE.png" and fall into the catch.
			try (InputStream is = am.open(o.getLanguageCode() + ".png")) {
				// The flag asset is "<languageCode>.png"; a missing file is caught and logged, and
				// the row shows no flag.
				iv.setImageBitmap(BitmapFactory.decodeStream(is));
			} catch (Exception e) {
				e.printStackTrace();
				iv.setImageDrawable(null);
			}
		}
		
		return v;
	}
	
	/**
	 * First replaces each of two single characters with a two-character sequence. Then it walks
	 * left to right and swaps any of three listed code points with the character before it.
	 * Example: [a, X] becomes [X, a]. After a swap the loop moves past the moved character, so it
	 * moves only one place.
	 */
	private static String matraFix(String source) {
	    source = source.replaceAll(String.valueOf('\u09cb'), String.valueOf('\u09c7') + String.valueOf('\u09be'));
	    source = source.replaceAll(String.valueOf('\u09cc'), String.valueOf('\u09c7') + String.valueOf('\u09d7'));
	    
	    char[] chars = source.toCharArray();
	    // The bound of length minus one keeps i + 1 in range. Empty or one-character text comes
	    // back with only the replacements applied.
	    for (int i = 0; i < chars.length - 1; i++) {
	        int point = Character.codePointAt(chars, i + 1);
	        if (point == 0x09BF || point == 0x09C7 || point == 0x09C8) {
	            char c = chars[i + 1];
	            chars[i + 1] = chars[i];
	            chars[i] = c;
	        }
	    }
	    
	    return String.valueOf(chars);
    }
}
