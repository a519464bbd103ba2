/*
 * Fills list rows for the strings "male" and "female", reusing the category row layout. Each row
 * gets the translated label for CMD_MALE or CMD_FEMALE and the matching male2 or female2 drawable.
 * The "languageFrom" preference is read for every row. For Hebrew or Arabic the label is reshaped,
 * drawn in DejaVuSans and aligned right; otherwise only text and icon are set.
 */
package com.quabera;

import android.content.Context;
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
import com.quabera.utils.Const;
import com.quabera.utils.Prefferences;
import com.quabera.utils.Utils;

import java.util.ArrayList;

public class GenreAdapter extends ArrayAdapter<String> {  
	private ArrayList<String> items;
	Context ctx;
	private static final String FONTS_LOCATION_PATH = "fonts/DejaVuSans.ttf";
	public GenreAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
		super(context, textViewResourceId, items);
		this.ctx	=	context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(ctx);
			// One layout serves both directions here; right alignment for ar/he comes from
			// setGravity below instead of a separate layout.
			v = vi.inflate(R.layout.category_row, null);			
		}

		// Only "male" and "female" fill the row. Any other string returns the row untouched, with
		// whatever a recycled view held.
		String o = items.get(position);
		if (o != null) {
			TextView name = null;
			ImageView icon = null;

			name = (TextView) v.findViewById(R.id.name);
			icon = (ImageView)v.findViewById(R.id.icon);			

			String from = Prefferences.get(ctx, "languageFrom", "");
			Language l = new Language();
			l.fromJsonString(from);
			// Both branches set the same icon. The ar/he branch adds the reshaped label, font and
			// right alignment, while the other leaves font and alignment as the layout or a
			// recycled row had them.
			if(o.equals("male")){
				if(l.getLanguageCode().trim().toLowerCase().equals("he") ||
						l.getLanguageCode().trim().toLowerCase().equals("ar")){
					Typeface face = Typeface.createFromAsset(ctx.getAssets(), FONTS_LOCATION_PATH);
					name.setTypeface(face);
					name.setGravity(Gravity.RIGHT);
					name.setText(ArabicUtilities.reshapeSentence
							(Utils.translate_command(Const.CMD_MALE, ctx)));
					icon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.male2));
				}else{
					name.setText(Utils.translate_command(Const.CMD_MALE, ctx));
					icon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.male2));
				}				

			}
			if(o.equals("female")){
				if(l.getLanguageCode().trim().toLowerCase().equals("he") ||
						l.getLanguageCode().trim().toLowerCase().equals("ar")){
					Typeface face = Typeface.createFromAsset(ctx.getAssets(), FONTS_LOCATION_PATH);
					name.setTypeface(face);
					name.setGravity(Gravity.RIGHT);
					name.setText(ArabicUtilities.reshapeSentence
							(Utils.translate_command(Const.CMD_FEMALE, ctx)));
					icon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.female2));
				}else{
					name.setText(Utils.translate_command(Const.CMD_FEMALE, ctx));
					icon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.female2));
				}								
			}			
		}
		return v;
	}   
}
