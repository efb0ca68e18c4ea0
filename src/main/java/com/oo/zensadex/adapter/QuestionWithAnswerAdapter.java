/*
 * Binds a list of Question objects to rows that show the question plus the answer returned by
 * getUserAnswer(). The question half repeats QuestionAdapter's binding. Recycled rows reuse a
 * QuestionWithAnswerHolder from the row tag, topic names come from Globals, answer counts come
 * from DatabaseHelper, and AppConstants.selectionMode picks the action image. The answer box is
 * shown only when getUserAnswer() is not null and is hidden otherwise, so a recycled row never
 * displays another question's answer.
 */
package com.oo.zensadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zensadex.Globals;
import com.zensadex.R;
import com.oo.zensadex.constants.AppConstants;
import com.oo.zensadex.model.Question;
import com.oo.zensadex.util.DatabaseHelper;
import com.oo.zensadex.util.ZensadexUtils;

import java.util.List;

public class QuestionWithAnswerAdapter extends BaseAdapter {
	private final int layoutResId;
	private final List questions;
    private final Context context;
    /**
     * Helper from DatabaseHelper.getInstance, queried for the answer count on every bind.
     */
    private final DatabaseHelper answerStore;
    private final Globals globals;
    
    public QuestionWithAnswerAdapter(Context context, int p_layoutResourceId, List p_data) {
        questions = p_data;
        this.context = context;
        this.layoutResId = p_layoutResourceId;
        answerStore = DatabaseHelper.getInstance(this.context);
        // The cast requires the context to be a Globals instance, or it throws ClassCastException.
        globals = (Globals) context;
    }
    
    public Question getQuestion(int p_position) {
    	// The raw list must hold only Question objects, as each element is cast here.
    	return (Question) questions.get(p_position);
    }
    
	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int p_position) {
		return getQuestion(p_position);
	}

	@Override
	public long getItemId(int p_position) {
		// The position is used as the id, so ids change when items move.
		return p_position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		Question question = getQuestion(position);
		QuestionWithAnswerHolder holder;
        View row = convertView;
        
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated only for a new row; the layout must contain all fourteen ids looked up
            // below.
            row = inflater.inflate(this.layoutResId, parent, false);

            holder = new QuestionWithAnswerHolder();
            holder.title = (TextView) row.findViewById(R.id.tvQuestionRow);
            holder.topic = (TextView) row.findViewById(R.id.tvQuestionRowTopic);
            holder.date = (TextView) row.findViewById(R.id.tvQuestionRowDate);
            holder.userImage = (ImageView) row.findViewById(R.id.ivQuestionRowUser);
            holder.gStar = (TextView) row.findViewById(R.id.btnQuestionRowGStar);
            holder.followToggle = (ToggleButton) row.findViewById(R.id.tbQuestionRowFollow);
            holder.username = (TextView) row.findViewById(R.id.tvQuestionRowUsername);
            holder.answerCount = (TextView) row.findViewById(R.id.tvQuestionRowAnswers);
            holder.actionImage = (ImageView) row.findViewById(R.id.ivQuestionRowQuestionAction);
            // These five views make up the answer box, which is filled near the end of getView.
            holder.answerLayout = (RelativeLayout) row.findViewById(R.id.rlQuestionRowAnswer);
            holder.answerUserImage = (ImageView) row.findViewById(R.id.ivQuestionRowAnswerUser);
            holder.answerText = (TextView) row.findViewById(R.id.tvQuestionRowAnswer);
            holder.likesText = (TextView) row.findViewById(R.id.tvQuestionRowLikes);
            holder.unlikesText = (TextView) row.findViewById(R.id.tvQuestionRowUnLikes);
            
            row.setTag(holder);
        }
        else {
            holder = (QuestionWithAnswerHolder) row.getTag();
        }

        holder.title.setTag(question.getId());
        // The topic is tagged with the row position, not an id.
        holder.topic.setTag(position);
        holder.followToggle.setTag(question.getId());
        // The answer layout gets the user answer's id as its tag only when a user answer exists.
        if (question.getUserAnswer() != null)
        	holder.answerLayout.setTag(question.getUserAnswer().getId());
        // The answer text carries the question id, unlike answerLayout, which carries the answer's
        // own id.
        holder.answerText.setTag(question.getId());
        
        // An empty getOriginalContent() falls back to getContent() for the title.
        if (question.getOriginalContent().length() > 0)
        	holder.title.setText(question.getOriginalContent());
        else
        	holder.title.setText(question.getContent());
        
        // The topic name comes from the interest code through Globals.
        holder.topic.setText(globals.getTopicNameByCode(question.getInterest()));
        holder.date.setText(ZensadexUtils.formatDate(question.getCreatedDate()));
        holder.userImage.setImageDrawable(ZensadexUtils.buildUserDrawable(context, question.getUser(), false));
        holder.gStar.setText(String.valueOf(ZensadexUtils.parseIntOrZero(question.getUser().getGStar())));
        
        // While AppConstants.selectionMode is true, the action image becomes a clickable remove button
        // tagged with the question id.
        if (!AppConstants.selectionMode) {
        	holder.actionImage.setImageResource(R.drawable.ic_arrow_right);
        	holder.actionImage.setClickable(false);
        } else {
        	holder.actionImage.setImageResource(R.drawable.button_remove);
        	holder.actionImage.setClickable(true);
        	// Outside selection mode this tag keeps whatever an earlier bind set, and the image is
        	// not clickable.
        	holder.actionImage.setTag(question.getId());
        }
        
        // Counted from DatabaseHelper on each bind rather than taken from the Question.
        int answerCount = answerStore.countAnswersForQuestion(question.getId());
        
        holder.username.setText(question.getUser().getUsername());
        holder.answerCount.setText(String.valueOf(answerCount));
        
        // Both branches set the background, so a recycled row drops a marked frame from an earlier
        // question.
        if (question.isMarked()) {
        	row.setBackgroundResource(R.drawable.frame_marked);
        } else {
        	row.setBackgroundResource(R.drawable.listview_background);
        }
        
        // The same count goes to text, textOff and textOn, so toggling keeps the number as the
        // label.
        holder.followToggle.setText(String.valueOf(question.getFollowers()));
        holder.followToggle.setTextOff(String.valueOf(question.getFollowers()));
        holder.followToggle.setTextOn(String.valueOf(question.getFollowers()));
        
        // The toggle is checked only when the question is followed and not unfollowed.
        if (question.isFollow() && !question.isUnfollow()) {
        	// Example: isFollow true with isUnfollow false checks the toggle; any other pair
        	// leaves it unchecked.
        	holder.followToggle.setChecked(true);
        	holder.followToggle.setTextColor(context.getResources().getColor(R.color.zensadex_blue));
		} else {
			holder.followToggle.setChecked(false);
			holder.followToggle.setTextColor(context.getResources().getColor(R.color.text_less));
		}
		
		// User answer: a question without one shows no answer box, so a recycled row shows none
		// of the previous question's answer.
		holder.answerLayout.setVisibility(question.getUserAnswer() != null ? View.VISIBLE : View.GONE);
		// The fields are filled only when an answer is present; without one, the stale values stay
		// in the views, hidden by the GONE box.
		if (question.getUserAnswer() != null) {
			holder.answerUserImage.setImageDrawable(ZensadexUtils.buildUserDrawable(
					context, question.getUserAnswer().getUser(), false));
			holder.answerText.setText(question.getUserAnswer().getContent());
			// Likes and unlikes are plain text here, with no toggles or voting state.
			holder.likesText.setText(String.valueOf(question.getUserAnswer().getLikes()));
			holder.unlikesText.setText(String.valueOf(question.getUserAnswer().getUnlikes()));
		}
		
        return row;
    }
}
