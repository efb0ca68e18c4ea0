/*
 * Holds the twelve child views of one answer row. AnswerAdapter.getView fills them once when a row
 * is inflated and reads them back from the row's tag when the row is recycled.
 */
package com.oo.zensadex.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

class AnswerRowHolder {
	RelativeLayout rowLayout;
	TextView text;
	ImageView userImage;
	TextView gStar;
	TextView username;
	TextView date;
	FrameLayout likesLayout;
	ToggleButton likesButton;
	FrameLayout unlikesLayout;
	ToggleButton unlikesButton;
	View divider;
	View dividerLikes;
}
