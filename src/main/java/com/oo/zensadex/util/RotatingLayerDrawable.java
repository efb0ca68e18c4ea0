/*
 * Layer drawable that draws all its layers rotated by a fixed angle around the centre of another
 * drawable's bounds.
 */
package com.oo.zensadex.util;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

final class RotatingLayerDrawable extends LayerDrawable {
	final float angle;
	final Drawable pivotDrawable;

	RotatingLayerDrawable(Drawable[] drawables, float angle, Drawable pivotDrawable) {
		super(drawables);
		this.angle = angle;
		this.pivotDrawable = pivotDrawable;
	}

	@Override
	public void draw(Canvas canvas) {
		// Saving and then restoring the canvas keeps the rotation from affecting anything drawn
		// later.
		canvas.save();
		// rotate around the centre of the pivot drawable's bounds
		canvas.rotate(angle, pivotDrawable.getBounds().width() / 2, pivotDrawable.getBounds().height() / 2);
		super.draw(canvas);
		canvas.restore();
	}
}
