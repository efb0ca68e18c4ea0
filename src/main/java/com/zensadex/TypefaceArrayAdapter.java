/*
 * Makes a spinner adapter that sets the app's medium typeface on both the closed row and each
 * drop-down row, reading the font from Globals.
 */
package com.zensadex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A spinner adapter whose rows (a TextView layout) use the app's medium font, like the Config
 * labels around the spinners.
 */
public class TypefaceArrayAdapter extends ArrayAdapter<String> {

	private final Globals app;

	public TypefaceArrayAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
		// The application object must be Globals, or this cast fails when the adapter is
		// constructed.
		app = (Globals) context.getApplicationContext();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout resource's root must be a TextView. Rows can be recycled through convertView,
		// so the typeface is set again on every call rather than once.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setTypeface(app.getMediumFont());
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getDropDownView(position, convertView, parent);
		view.setTypeface(app.getMediumFont());
		return view;
	}
}
