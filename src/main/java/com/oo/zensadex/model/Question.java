/*
 * Holds one question with its author, its targeting and the user's follow state.
 * ZensadexUtils.questionFromJson builds it from JSON, isQuestionForUser filters it by topic and
 * target, and setFollowState keeps follow, unfollow and followers in step on both the in-memory
 * and the stored copy. marked and userAnswer start false and null and are set only after
 * construction.
 */
package com.oo.zensadex.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A question and its author's profile, as stored in the questions table (see
 * DatabaseHelper.questionToValues); marked and userAnswer are not among its columns.
 */
public class Question {
	private int id;
	/**
	 * Topic code; "ge" passes every user in isQuestionForUser, any other code must be among the
	 * user's interests.
	 */
	private String interest;
	private int sex;
	private String ages;
	private String content;
	/**
	 * When not empty, preferred over content in shared or copied text.
	 */
	private String originalContent;
	private UserProfile user;
	/**
	 * setFollowState always sets follow and unfollow to opposite values.
	 */
	private boolean follow;
	private boolean unfollow;
	private boolean showLocation;
	private LatLng location;
	private boolean showTargetLocation;
	/**
	 * Built from the location_latitude and location_longitude arguments, apart from the author's
	 * own location.
	 */
	private LatLng targetLocation;
	private String createdDate;
	/**
	 * Target country code; empty means any country in isQuestionForUser.
	 */
	private String fromState;
	/**
	 * Target US state code; empty means any state.
	 */
	private String fromStateUsa;
	/**
	 * Changed by one only when the follow state flips, and never taken below 0.
	 */
	private int followers;
	private int mode;
	private boolean spam;
	private boolean marked = false;
	private Answer userAnswer = null;

	public Question(int id, String interest, int sex, String ages, String content, String originalContent,
			UserProfile user, boolean follow, boolean unfollow, boolean showLocation, double latitude,
			double longitude, boolean showTargetLocation, double locationLatitude, double locationLongitude,
			String createdDate, String fromState, String fromStateUsa, int followers, int mode, boolean spam) {
		this.id = id;
		this.interest = interest;
		this.sex = sex;
		this.ages = ages;
		this.content = content;
		this.originalContent = originalContent;
		this.user = user;
		this.follow = follow;
		this.unfollow = unfollow;
		this.showLocation = showLocation;
		this.location = new LatLng(latitude, longitude);
		this.showTargetLocation = showTargetLocation;
		this.targetLocation = new LatLng(locationLatitude, locationLongitude);
		this.createdDate = createdDate;
		this.fromState = fromState;
		this.fromStateUsa = fromStateUsa;
		this.followers = followers;
		this.mode = mode;
		this.spam = spam;
	}

	/**
	 * Copies every field including marked and userAnswer; both LatLngs are rebuilt, but the
	 * UserProfile and the Answer objects are shared with other.
	 */
	public Question(Question other) {
		this(other.id, other.interest, other.sex, other.ages, other.content, other.originalContent, other.user,
				other.follow, other.unfollow, other.showLocation, other.location.latitude, other.location.longitude,
				other.showTargetLocation, other.targetLocation.latitude, other.targetLocation.longitude,
				other.createdDate, other.fromState, other.fromStateUsa, other.followers, other.mode, other.spam);
		this.marked = other.marked;
		this.userAnswer = other.userAnswer;
	}

	public int getId() { return id; }

	public String getInterest() { return interest; }

	public int getSex() { return sex; }

	public String getAges() { return ages; }

	public String getContent() { return content; }

	public String getOriginalContent() { return originalContent; }

	public UserProfile getUser() { return user; }

	public void setUser(UserProfile user) { this.user = user; }

	public boolean isFollow() { return follow; }

	public void setFollow(boolean follow) { this.follow = follow; }

	public boolean isUnfollow() { return unfollow; }

	public void setUnfollow(boolean unfollow) { this.unfollow = unfollow; }

	public boolean isShowLocation() { return showLocation; }

	public LatLng getLocation() { return location; }

	public boolean isShowTargetLocation() { return showTargetLocation; }

	public LatLng getTargetLocation() { return targetLocation; }

	public String getCreatedDate() { return createdDate; }

	public String getFromState() { return fromState; }

	public String getFromStateUsa() { return fromStateUsa; }

	public int getFollowers() { return followers; }

	public void setFollowers(int followers) { this.followers = followers; }

	public int getMode() { return mode; }

	public boolean isSpam() { return spam; }

	public boolean isMarked() { return marked; }

	public void setMarked(boolean marked) { this.marked = marked; }

	public Answer getUserAnswer() { return userAnswer; }

	public void setUserAnswer(Answer userAnswer) { this.userAnswer = userAnswer; }

}
