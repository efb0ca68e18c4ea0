/*
 * Binds a list of Answer objects to the rows of an Android list view. getView inflates layoutResId
 * only when no recycled row is passed in. It caches the row's child views in an AnswerRowHolder
 * kept as the row's tag, then rebinds every view on each call, because a recycled row still shows
 * its previous answer. Several views are tagged with the answer id, so the view alone identifies
 * its answer. Voting controls are enabled only for answers whose author id is nonzero and differs
 * from the "user_id" saved in the "UserData" preferences.
 */
package com.oo.zensadex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zensadex.R;
import com.oo.zensadex.model.Answer;
import com.oo.zensadex.util.ZensadexUtils;

import java.util.List;

public class AnswerAdapter extends BaseAdapter {
	
	/**
	 * Layout inflated for each new row; it must contain every id that getView looks up, because
	 * the found views are used without null checks.
	 */
	private final int layoutResId;
	/**
	 * Raw list kept by reference, not copied; getAnswer casts each element to Answer, so any other
	 * element type throws ClassCastException when its row is requested.
	 */
	private final List answers;
    private final Context context;
    /**
     * Opened once in the constructor and read on every bind; a missing "user_id" reads as 0.
     */
    private final SharedPreferences preferences;
    
    public AnswerAdapter(Context context, int p_layoutResourceId, List p_data) {
        answers = p_data;
        this.context = context;
        this.layoutResId = p_layoutResourceId;
        preferences = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }
    
    /**
     * A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException from List.get.
     */
    public Answer getAnswer(int p_position) {
    	return (Answer) answers.get(p_position);
    }
    
	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public Object getItem(int p_position) {
		return getAnswer(p_position);
	}

	@Override
	public long getItemId(int p_position) {
		// The position serves as the id, so an answer's id changes whenever items before it are
		// added or removed.
		return p_position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		Answer answer = getAnswer(position);
    	AnswerRowHolder holder;
        View row = convertView;
        
        if (row == null) {
            // Inflating with the parent but with attachToRoot false applies the parent's layout
            // parameters without adding the row to it.
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(this.layoutResId, parent, false);

            holder = new AnswerRowHolder();
            holder.rowLayout = (RelativeLayout) row.findViewById(R.id.rlAnswerRow);
            holder.text = (TextView) row.findViewById(R.id.tvAnswerRow);
            holder.userImage = (ImageView) row.findViewById(R.id.ivAnswerRowUser);
            holder.gStar = (TextView) row.findViewById(R.id.btnAnswerRowGStar);
            holder.username = (TextView) row.findViewById(R.id.tvAnswerRowUsername);
            holder.date = (TextView) row.findViewById(R.id.tvAnswerRowDate);
            holder.likesLayout = (FrameLayout) row.findViewById(R.id.flAnswerRowLikes);
            holder.likesButton = (ToggleButton) row.findViewById(R.id.btnAnswerRowLikes);
            holder.unlikesLayout = (FrameLayout) row.findViewById(R.id.flAnswerRowUnLikes);
            holder.unlikesButton = (ToggleButton) row.findViewById(R.id.btnAnswerRowUnLikes);
            holder.divider = row.findViewById(R.id.divider);
            holder.dividerLikes = row.findViewById(R.id.dividerLikes);
            
            // Storing the holder as the row's tag lets the else branch below skip every
            // findViewById on recycled rows; the cast there assumes convertView was made by this
            // adapter.
            row.setTag(holder);
        }
        else {
            holder = (AnswerRowHolder) row.getTag();
        }

        // Tags are rewritten on every bind, because a recycled row would otherwise still carry the
        // id of the answer it showed before.
        holder.text.setTag(answer.getId());
        holder.likesLayout.setTag(answer.getId());
        holder.likesButton.setTag(answer.getId());
        holder.unlikesLayout.setTag(answer.getId());
        holder.unlikesButton.setTag(answer.getId());
        
        // An empty translation falls back to the answer text; null would throw here.
        if (answer.getTranslatedContent().length() > 0)
        	holder.text.setText(answer.getTranslatedContent());
        else
        	holder.text.setText(answer.getContent());
        
        // Both branches set the typeface, since a recycled row may still be bold from a new
        // answer.
        if (answer.isNew())
        	holder.text.setTypeface(null, Typeface.BOLD);
        else
        	holder.text.setTypeface(null, Typeface.NORMAL);
        
        // getUser() must not be null, as it is dereferenced here and in the lines below without a
        // check.
        holder.userImage.setImageDrawable(ZensadexUtils.buildUserDrawable(context, answer.getUser(), false));
        holder.gStar.setText(String.valueOf(ZensadexUtils.parseIntOrZero(answer.getUser().getGStar())));
        holder.username.setText(answer.getUser().getUsername());
        holder.date.setText(ZensadexUtils.formatDate(answer.getCreatedDate()));
        // The count goes into the current text and into both textOn and textOff, because a
        // ToggleButton replaces its text with one of those when its checked state changes.
        holder.likesButton.setText(String.valueOf(answer.getLikes()));
        holder.likesButton.setTextOn(String.valueOf(answer.getLikes()));
        holder.likesButton.setTextOff(String.valueOf(answer.getLikes()));
        holder.unlikesButton.setText(String.valueOf(answer.getUnlikes()));
        holder.unlikesButton.setTextOn(String.valueOf(answer.getUnlikes()));
        holder.unlikesButton.setTextOff(String.valueOf(answer.getUnlikes()));
        
        // Example: with 42 stored as "user_id", an answer by user 42 or by user 0 takes the
        // disabled branch, while an answer by user 7 can be voted on. With no stored id, the
        // default 0 matches only authorless answers, which the second test already excludes.
        if (answer.getUser().getId() != preferences.getInt("user_id", 0) && answer.getUser().getId() != 0) {
        	// User can vote on answers of other users.
            holder.likesButton.setClickable(true);
            // Clickable and enabled are both restored here, because the else branch clears both on
            // the buttons.
            holder.likesButton.setEnabled(true);
            holder.unlikesButton.setClickable(true);
            holder.unlikesButton.setEnabled(true);
            // A row last bound to an own answer had these whitened, disabled and hidden.
            holder.likesButton.setBackgroundColor(Color.TRANSPARENT);
            holder.unlikesButton.setBackgroundColor(Color.TRANSPARENT);
            holder.likesLayout.setEnabled(true);
            holder.unlikesLayout.setEnabled(true);
            holder.divider.setVisibility(View.VISIBLE);
            holder.dividerLikes.setVisibility(View.VISIBLE);
        	// Checked state, text colour and layout background are set in both branches, so no
        	// value from a previous bind survives.
        	if (answer.isLiked()) {
        		holder.likesButton.setChecked(true);
        		holder.likesButton.setTextColor(context.getResources().getColor(R.color.zensadex_blue));
        		holder.likesLayout.setBackgroundColor(
        				context.getResources().getColor(R.color.background_new_more_darker));
        	} else if (!answer.isLiked()) {
        		holder.likesButton.setChecked(false);
        		holder.likesButton.setTextColor(context.getResources().getColor(R.color.text));
        		holder.likesLayout.setBackgroundColor(
        				context.getResources().getColor(R.color.background_topic_list));
        	}
        	
        	// The unlike toggle reflects isUnliked(), following the same reset rule as the like
        	// toggle.
        	if (answer.isUnliked()) {
        		holder.unlikesButton.setChecked(true);
        		holder.unlikesButton.setTextColor(context.getResources().getColor(R.color.zensadex_blue));
        		holder.unlikesLayout.setBackgroundColor(
        				context.getResources().getColor(R.color.background_new_more_darker));
        	} else if (!answer.isUnliked()) {
        		holder.unlikesButton.setChecked(false);
        		holder.unlikesButton.setTextColor(context.getResources().getColor(R.color.text));
        		holder.unlikesLayout.setBackgroundColor(
        				context.getResources().getColor(R.color.background_topic_list));
        	}
        } else {
        	// Like and unlike buttons are disabled on the user's own answers and on answers
        	// without an author id.
        	holder.likesButton.setChecked(false);
        	holder.likesButton.setClickable(false);
        	holder.likesButton.setEnabled(false);
        	// Buttons and layouts turn white here; the voting branch makes the buttons transparent
        	// again and gives the layouts a colour that depends on the like state.
        	holder.likesButton.setBackgroundColor(context.getResources().getColor(R.color.White));
        	holder.likesLayout.setClickable(false);
        	holder.likesLayout.setEnabled(false);
        	holder.likesLayout.setBackgroundColor(context.getResources().getColor(R.color.White));
        	holder.unlikesButton.setChecked(false);
        	holder.unlikesButton.setClickable(false);
        	holder.unlikesButton.setEnabled(false);
        	holder.unlikesButton.setBackgroundColor(context.getResources().getColor(R.color.White));
        	holder.unlikesLayout.setClickable(false);
        	holder.unlikesLayout.setEnabled(false);
        	holder.unlikesLayout.setBackgroundColor(context.getResources().getColor(R.color.White));
        	// INVISIBLE keeps the divider's space in the layout, while GONE removes dividerLikes
        	// from it entirely.
        	holder.divider.setVisibility(View.INVISIBLE);
        	holder.dividerLikes.setVisibility(View.GONE);
        }
        
        
        return row;
    }


}
