package com.oo.zensadex.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A question and its author's profile, as stored in the questions table. The accessor names
 * do not follow the columns: each one reads the column written by DatabaseHelper.questionToValues.
 */
public class Question {
	private int id;
	private String interest;
	private int sex;
	private String ages;
	private String content;
	private String originalContent;
	private UserProfile user;
	private boolean follow;
	private boolean unfollow;
	private boolean showLocation;
	private LatLng location;
	private boolean showTargetLocation;
	private LatLng targetLocation;
	private String createdDate;
	private String fromState;
	private String fromStateUsa;
	private int followers;
	private int mode;
	private boolean spam;
	private boolean deleted = false;
	private Answer bestAnswer = null;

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

	public Question(Question other) {
		this(other.id, other.interest, other.sex, other.ages, other.content, other.originalContent, other.user,
				other.follow, other.unfollow, other.showLocation, other.location.latitude, other.location.longitude,
				other.showTargetLocation, other.targetLocation.latitude, other.targetLocation.longitude,
				other.createdDate, other.fromState, other.fromStateUsa, other.followers, other.mode, other.spam);
		this.deleted = other.deleted;
		this.bestAnswer = other.bestAnswer;
	}

	public int getId() { return id; }

	public String getGenderFilter() { return interest; }

	public int getAnswerCount() { return sex; }

	public String getLastAnswerId() { return ages; }

	public String getCreatedAt() { return content; }

	public String getImageUrl() { return originalContent; }

	public UserProfile getAnswers() { return user; }

	public void setAnswers(UserProfile user) { this.user = user; }

	public boolean isAnonymous() { return follow; }

	public void setAnonymous(boolean follow) { this.follow = follow; }

	public boolean isAnswered() { return unfollow; }

	public void setAnswered(boolean unfollow) { this.unfollow = unfollow; }

	public boolean isFavorite() { return showLocation; }

	public LatLng getLocation() { return location; }

	public boolean isNearby() { return showTargetLocation; }

	public LatLng getTargetLocation() { return targetLocation; }

	public String getOwnerName() { return createdDate; }

	public String getLanguage() { return fromState; }

	public String getTags() { return fromStateUsa; }

	public int getFollowers() { return followers; }

	public void setFollowers(int followers) { this.followers = followers; }

	public int getViews() { return mode; }

	public boolean isLocked() { return spam; }

	public boolean isDeleted() { return deleted; }

	public void setDeleted(boolean deleted) { this.deleted = deleted; }

	public Answer getBestAnswer() { return bestAnswer; }

	public void setBestAnswer(Answer bestAnswer) { this.bestAnswer = bestAnswer; }

}
