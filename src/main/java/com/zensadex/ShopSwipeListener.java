/*
 * One listener serves both the flipper and the products. ACTION_DOWN records the start point in
 * shared fields. ACTION_UP measures the gesture and, for a long enough and mostly horizontal
 * swipe, presses next or previous through ibShopMoveOnClick.
 */
package com.zensadex;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal swipe on the products turns the page as the arrows do: against the reading
 * direction to the next page, with it to the previous one.
 */
class ShopSwipeListener implements View.OnTouchListener {
	
	final Shop shop;
	final float minDistance;
	private float downX, downY;
	
	ShopSwipeListener(Shop theShop, Context context) {
		shop = theShop;
		// 50 dp
		minDistance = 50 * context.getResources().getDisplayMetrics().density;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				// Kept on the flipper, so the rest of the gesture comes here too; on a product the
				// product keeps it, so a tap still previews.
				return v == shop.productFlipper;
			case MotionEvent.ACTION_UP:
				float dx = event.getX() - downX;
				// Example at density 1 (minDistance 50): a dx of -80 px with a dy of 20 px is a
				// swipe to the next page in a left-to-right layout; a dx of 40 px is ignored.
				if (Math.abs(dx) >= minDistance && Math.abs(dx) > Math.abs(event.getY() - downY)) {
					// Flipping the sign makes the same leftward drag go back in a right-to-left
					// layout.
					if (shop.getResources().getBoolean(R.bool.is_rtl))
						dx = -dx;
					shop.ibShopMoveOnClick(dx < 0 ? shop.nextButton : shop.prevButton);
					// The product under the finger gets a cancel, so the swipe is no tap.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
		}
		// Move and up return false, so the view under the finger still receives them.
		return false;
	}
}
