/*
 * Caches a question row's nine child views, set once by QuestionListAdapter on inflation and
 * reused from the row tag.
 */
package com.oo.zensadex.adapter;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

class QuestionListHolder {
	TextView title;
	TextView topic;
	TextView date;
	ImageView userImage;
	TextView gStar;
	ImageView actionImage;
	ToggleButton followToggle;
	TextView username;
	TextView answerCount;
}
