/*
 * Builds target-language rows whose styling follows the stored source language, not each row's own
 * language. When the source is Arabic or Hebrew, every name is reshaped, right-aligned and drawn
 * bold in the bundled font; otherwise names are left-aligned in the default bold face. Flags load
 * from "<code>.png" assets, and matraFix repeats the source adapter's helper.
 */
package com.quabera;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabera.model.Language;
import com.quabera.utils.ArabicUtilities;
import com.quabera.utils.Prefferences;

import java.io.InputStream;
import java.util.ArrayList;

public class LanguagesToAdapter extends ArrayAdapter<Language> {

	private ArrayList<Language> items;
	
	Context ctx;
			

	private static final String FONTS_LOCATION_PATH = "fonts/DejaVuSans.ttf";
	
	public LanguagesToAdapter(Context context, int textViewResourceId,
			ArrayList<Language> objects) {
		super(context, textViewResourceId, objects);
		
		this.ctx = context;

		this.items = objects;
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if (v == null) {
			// Rows use the category_row layout, unlike the source adapter, and a recycled row is
			// reused when given.
			v = LayoutInflater.from(ctx).inflate(R.layout.category_row, null);
		}
		
		Language o = items.get(position);
		
		if (o != null) {
			TextView tt = (TextView) v.findViewById(R.id.name);			
			ImageView iv = (ImageView) v.findViewById(R.id.icon);
			
			// The source language is read from preferences and parsed again for every row, so a
			// changed preference shows on the next redraw.
			String temp = Prefferences.get(ctx, "languageFrom", "");
			Language tempLanguage = new Language();
			tempLanguage.fromJsonString(temp);
			
									
			
			// Example: with source "ar", a row named "English" is still reshaped and
			// right-aligned.
			if(tempLanguage.getLanguageCode().trim().toLowerCase().equals("ar") || tempLanguage.getLanguageCode().trim().toLowerCase().equals("he")){
				
				Typeface face = Typeface.createFromAsset(ctx.getAssets(), FONTS_LOCATION_PATH);
        		tt.setTypeface(face, Typeface.BOLD);
   				tt.setGravity(Gravity.RIGHT);
        		tt.setText(ArabicUtilities.reshapeSentence(o.getLanguageName().trim()));  
        		
       } 
	    	
			else{
				
				tt = (TextView) v.findViewById(R.id.name);
				tt.setText(o.getLanguageName().trim());   
   				tt.setGravity(Gravity.LEFT);
				tt.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD); 
				
				
			}
			
			AssetManager am = ctx.getAssets();
			
			// As in the source adapter, the asset name uses the untrimmed code, and a missing flag
			// leaves the image empty.
			try (InputStream is = am.open(o.getLanguageCode() + ".png")) {
				// A missing flag asset is caught and logged, and the row shows no flag.
				iv.setImageBitmap(BitmapFactory.decodeStream(is));
			} catch (Exception e) {
				e.printStackTrace();
				iv.setImageDrawable(null);
			}
		}
		
		return v;
	}
	
	/**
	 * Same transformation as LanguagesFromAdapter.matraFix: two characters are split, then each of
	 * three listed code points moves one place left.
	 */
	private static String matraFix(String source) {
	    source = source.replaceAll(String.valueOf('\u09cb'), String.valueOf('\u09c7') + String.valueOf('\u09be'));
	    source = source.replaceAll(String.valueOf('\u09cc'), String.valueOf('\u09c7') + String.valueOf('\u09d7'));
	    
	    char[] chars = source.toCharArray();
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
