/*
 * Keeps Map's search radius and its label in step with the seek bar, and redraws the pin only once
 * the drag ends.
 */
package com.zensadex;

import android.widget.SeekBar;

import com.oo.zensadex.util.ZensadexUtils;

class RadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final Map map;

	RadiusSeekBarListener(Map theMap) {
		map = theMap;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress 0 to 249 stands for 1 to 250 km.
		map.radius = progress + 1;
		// For example, progress 49 shows "50" followed by the km unit from resources.
		map.radiusText.setText(String.valueOf(map.radius) + " " + map.getString(R.string.km));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The pin is placed again so its circle and title show the new radius.
		if (ZensadexUtils.hasValidLocation(map.pinnedLatLng))
			map.placeMarker(map.pinnedLatLng);
	}
}
