/*
 * Caches the nine question views and the five answer-box views of one row.
 * QuestionWithAnswerAdapter sets them on inflation and reads them back from the row tag on
 * recycling.
 */
package com.oo.zensadex.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

class QuestionWithAnswerHolder {
	TextView title;
	TextView topic;
	TextView date;
	ImageView userImage;
	TextView gStar;
	ImageView actionImage;
	ToggleButton followToggle;
	TextView username;
	TextView answerCount;
	
	// User answer part
	RelativeLayout answerLayout;
	ImageView answerUserImage;
	TextView answerText;
	TextView likesText;
	TextView unlikesText;
}
