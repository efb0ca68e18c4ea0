/*
 * Binds a list of Question objects to rows with the same recycle-and-rebind steps and view ids as
 * QuestionAdapter, caching the views in QuestionListHolder. It differs in what it reads. Titles
 * come from getContent() alone, and the answer count comes from Globals instead of DatabaseHelper.
 * The action image is fixed, the topic view gets no tag, and the row background is never set.
 */
package com.oo.zensadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zensadex.Globals;
import com.zensadex.R;
import com.oo.zensadex.model.Question;
import com.oo.zensadex.util.ZensadexUtils;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter {
	
	private final int layoutResId;
	/**
	 * Raw list kept by reference; getQuestion casts each element to Question.
	 */
	private final List questions;
    private final Context context;
    private final Globals globals;
    
    public QuestionListAdapter(Context context, int p_layoutResourceId, List p_data) {
        this.context = context;
        this.layoutResId = p_layoutResourceId;
        questions = p_data;
        // Throws ClassCastException unless the given context is a Globals instance; it supplies
        // the topic names and answer counts.
        globals = (Globals) context;
    }

	/**
	 * A position outside the list throws IndexOutOfBoundsException from List.get.
	 */
	public Question getQuestion(int p_position) {
    	return (Question) questions.get(p_position);
    }
	
    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return getQuestion(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		Question question = getQuestion(position);
		QuestionListHolder holder;
        View row = convertView;
        
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated once per new row; the holder saved in the tag serves later binds.
            row = inflater.inflate(this.layoutResId, parent, false);

            holder = new QuestionListHolder();
            holder.title = (TextView) row.findViewById(R.id.tvQuestionRow);
            holder.topic = (TextView) row.findViewById(R.id.tvQuestionRowTopic);
            holder.date = (TextView) row.findViewById(R.id.tvQuestionRowDate);
            holder.userImage = (ImageView) row.findViewById(R.id.ivQuestionRowUser);
            holder.gStar = (TextView) row.findViewById(R.id.btnQuestionRowGStar);
            holder.followToggle = (ToggleButton) row.findViewById(R.id.tbQuestionRowFollow);
            holder.answerCount = (TextView) row.findViewById(R.id.tvQuestionRowAnswers);
            holder.username = (TextView) row.findViewById(R.id.tvQuestionRowUsername);
            holder.actionImage = (ImageView) row.findViewById(R.id.ivQuestionRowQuestionAction);
            
            row.setTag(holder);
        }
        else {
            holder = (QuestionListHolder) row.getTag();
        }

        // Only the title and the follow toggle are tagged here, both with the question id.
        holder.title.setTag(question.getId());
        holder.followToggle.setTag(question.getId());
        
        // The title always uses getContent(), with no getOriginalContent() fallback.
        holder.title.setText(question.getContent());
        // Topic text comes from the interest code through Globals.
        holder.topic.setText(globals.getTopicNameByCode(question.getInterest()));
        holder.date.setText(ZensadexUtils.formatDate(question.getCreatedDate()));
        holder.userImage.setImageDrawable(ZensadexUtils.buildUserDrawable(context, question.getUser(), false));
        // getUser() must not be null, as it is dereferenced here and below without a check.
        holder.gStar.setText(String.valueOf(ZensadexUtils.parseIntOrZero(question.getUser().getGStar())));
        // The action image is always a plain, non-clickable arrow, whatever AppConstants.selectionMode
        // holds.
        holder.actionImage.setImageResource(R.drawable.ic_arrow_right);
    	holder.actionImage.setClickable(false);
        
        holder.username.setText(question.getUser().getUsername());
        // The count comes from globals.countAnswersByQuestion, keyed by the question id.
        holder.answerCount.setText(String.valueOf(globals.countAnswersByQuestion(question.getId())));
        
        // The follower count fills the text and both toggle labels, since the ToggleButton shows
        // textOn or textOff after its checked state changes.
        holder.followToggle.setText(String.valueOf(question.getFollowers()));
        holder.followToggle.setTextOff(String.valueOf(question.getFollowers()));
        holder.followToggle.setTextOn(String.valueOf(question.getFollowers()));
        
        // The toggle is checked only when the question is followed and not unfollowed.
        if (question.isFollow() && !question.isUnfollow()) {
        	// Example: a followed question that is also marked unfollowed takes the else branch
        	// and shows unchecked.
        	holder.followToggle.setChecked(true);
        	holder.followToggle.setTextColor(context.getResources().getColor(R.color.zensadex_blue));
		} else {
			holder.followToggle.setChecked(false);
			holder.followToggle.setTextColor(context.getResources().getColor(R.color.text_less));
		}
		
        return row;
    }

}
