package com.zensadex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oo.zensadex.util.ZensadexUtils;

class AboutUsItemClickListener implements AdapterView.OnItemClickListener {
	
	final AboutUs aboutUs;
	
	AboutUsItemClickListener(AboutUs theAboutUs) {
		aboutUs = theAboutUs;
	}
	
	@Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
		aboutUs.drawerLayout.closeDrawer(aboutUs.drawerList);
		// Position 1 only finishes, position 8 (this screen) does nothing, and the rest start
		// their mapped activity.
		if (position == 1) {
			aboutUs.finish();
		} else if (position != 8) {
			Intent intent = ZensadexUtils.getActivityIntent(aboutUs.getBaseContext(), position);
			if (intent != null) {
				try {
					aboutUs.startActivity(intent);
				} catch (Exception e) {}
				aboutUs.finish();
			}
		}
    }
}
