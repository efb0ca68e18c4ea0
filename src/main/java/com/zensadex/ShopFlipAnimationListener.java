/*
 * Only onAnimationEnd does work, calling Shop.updateArrows; the start and repeat callbacks stay
 * empty.
 */
package com.zensadex;

import android.view.animation.Animation;

/**
 * Listens to the flipper's in-animation: once a page has come in, by auto flip, swipe or arrow,
 * the arrows are updated for it.
 */
class ShopFlipAnimationListener implements Animation.AnimationListener {
	
	final Shop shop;
	
	ShopFlipAnimationListener(Shop theShop) {
		shop = theShop;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs at the end rather than the start, so the flipper already shows the new page.
		shop.updateArrows();
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
