/*
 * Builds one list row per Category. Each row shows the category name and an icon loaded from the
 * asset named after the category id. On every call it reads the "languageFrom" preference. For
 * Arabic or Hebrew it uses the right-to-left row layout, the DejaVuSans font and reshaped text;
 * otherwise it uses the default layout with left-aligned text.
 */
package com.quabera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabera.model.Category;
import com.quabera.model.Language;
import com.quabera.utils.ArabicUtilities;
import com.quabera.utils.Prefferences;

import java.io.InputStream;
import java.util.ArrayList;

public class CategoriesAdapter extends ArrayAdapter<Category> {
	private ArrayList<Category> items;
	Language l;
	Context ctx;
	String from;
	private static final String FONTS_LOCATION_PATH = "fonts/DejaVuSans.ttf";

	public CategoriesAdapter(Context context, int textViewResourceId,
			ArrayList<Category> items) {
		super(context, textViewResourceId, items);
		this.ctx = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The source language is read on every call, so a language change applies to rows built
		// afterwards.
		from = Prefferences.get(ctx, "languageFrom", "");
		l = new Language();
		l.fromJsonString(from);

		View v = convertView;
		// A recycled convertView keeps the layout it was first inflated with; only new rows get
		// the ar/he or default layout.
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(ctx);
			if (l.getLanguageCode().trim().toLowerCase().equals("ar")
					|| l.getLanguageCode().trim().toLowerCase().equals("he")) {
				v = vi.inflate(R.layout.category_row_ar, null);
			} else {
				v = vi.inflate(R.layout.category_row, null);
			}

		}
		Category o = items.get(position);
		// A null item leaves the row as given, so a recycled row keeps its previous name and icon.
		if (o != null) {
			TextView name = null;
			ImageView icon = null;

			name = (TextView) v.findViewById(R.id.name);
			icon = (ImageView) v.findViewById(R.id.icon);
			from = Prefferences.get(ctx, "languageFrom", "");
			Language l = new Language();
			l.fromJsonString(from);
			if (l.getLanguageCode().trim().toLowerCase().equals("ar")
					|| l.getLanguageCode().trim().toLowerCase().equals("he")) {
				Typeface face = Typeface.createFromAsset(ctx.getAssets(),
						FONTS_LOCATION_PATH);
				name.setTypeface(face);
				name.setText("" + ArabicUtilities.reshapeSentence(o.getName())
						.trim());
			} else {
				name.setText(o.getName());
				name.setGravity(Gravity.LEFT);
			}
			// When a category has no image asset, the error is logged and the row shows no
			// image.
			try (InputStream is = ctx.getAssets().open("i" + o.getId() + ".png")) {
				icon.setImageBitmap(BitmapFactory.decodeStream(is));
			} catch (Exception e) {
				e.printStackTrace();
				icon.setImageDrawable(null);
			}
		}
		return v;
	}
}
