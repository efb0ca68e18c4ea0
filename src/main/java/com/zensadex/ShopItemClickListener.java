/*
 * Handles taps in the Shop drawer by closing the drawer and leaving this screen for the chosen
 * one.
 */
package com.zensadex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oo.zensadex.util.ZensadexUtils;

class ShopItemClickListener implements AdapterView.OnItemClickListener {
	
	final Shop shop;
	
	ShopItemClickListener(Shop theShop) {
		shop = theShop;
	}
	
	@Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
		shop.drawerLayout.closeDrawer(shop.drawerList);
		// Position 1 only finishes, position 6 (this screen) does nothing, and the rest start
		// their mapped activity.
		if (position == 1) {
			// Position 1 is the question list, which stays open beneath, so finishing returns to
			// it.
			shop.finish();
		} else if (position != 6) {
			Intent intent = ZensadexUtils.getActivityIntent(shop.getBaseContext(), position);
			if (intent != null) {
				try {
					shop.startActivity(intent);
				} catch (Exception e) {}
				// Shop finishes whenever an intent was found, even if starting it threw.
				shop.finish();
			}
		}
    }
}
