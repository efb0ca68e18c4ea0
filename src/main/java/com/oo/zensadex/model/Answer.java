/*
 * Holds one answer as the server sends it and the local store keeps it, together with the current
 * user's own vote on it. ZensadexUtils.answerFromJson builds it from JSON, likeAnswer and
 * unlikeAnswer change the vote flags and their counts together, and SyncTask marks answers that
 * arrive in a sync as new.
 */
package com.oo.zensadex.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * An answer and its author's profile, as stored in the answers table (see
 * DatabaseHelper.answerToValues).
 */
public class Answer {
	private int id;
	private int questionId;
	private String content;
	/**
	 * Preferred over content when the answer is shared or copied.
	 */
	private String translatedContent;
	/**
	 * Server date text, which AnswerDateComparator orders as plain text.
	 */
	private String createdDate;
	private boolean showLocation;
	/**
	 * Built from the constructor's coordinates; (0, 0) counts as no location for hasValidLocation.
	 */
	private LatLng location;
	private String address;
	private int likes;
	private int unlikes;
	/**
	 * The current user's own vote; likeAnswer and unlikeAnswer clear one flag before setting the
	 * other, so they never leave both set.
	 */
	private boolean liked;
	private boolean unliked;
	private boolean spam;
	private UserProfile user;
	/**
	 * Set true by SyncTask for answers stored from a sync.
	 */
	private boolean isNew;

	public Answer(int id, int questionId, String content, String translatedContent, String createdDate,
			boolean showLocation, double latitude, double longitude, String address, int likes, int unlikes,
			boolean liked, boolean unliked, boolean spam, UserProfile user, boolean isNew) {
		this.id = id;
		this.questionId = questionId;
		this.content = content;
		this.translatedContent = translatedContent;
		this.createdDate = createdDate;
		this.showLocation = showLocation;
		this.location = new LatLng(latitude, longitude);
		this.address = address;
		this.likes = likes;
		this.unlikes = unlikes;
		this.liked = liked;
		this.unliked = unliked;
		this.spam = spam;
		this.user = user;
		this.isNew = isNew;
	}

	/**
	 * Copies every field; the location is rebuilt as a new LatLng, while the UserProfile object is
	 * shared with other.
	 */
	public Answer(Answer other) {
		this(other.id, other.questionId, other.content, other.translatedContent, other.createdDate,
				other.showLocation, other.location.latitude, other.location.longitude, other.address,
				other.likes, other.unlikes, other.liked, other.unliked, other.spam, other.user, other.isNew);
	}

	public int getId() { return id; }

	public int getQuestionId() { return questionId; }

	public String getContent() { return content; }

	public String getTranslatedContent() { return translatedContent; }

	public void setTranslatedContent(String translatedContent) { this.translatedContent = translatedContent; }

	public String getCreatedDate() { return createdDate; }

	public boolean isShowLocation() { return showLocation; }

	public LatLng getLocation() { return location; }

	public String getAddress() { return address; }

	public int getLikes() { return likes; }

	public void setLikes(int likes) { this.likes = likes; }

	public int getUnlikes() { return unlikes; }

	public void setUnlikes(int unlikes) { this.unlikes = unlikes; }

	public boolean isLiked() { return liked; }

	public void setLiked(boolean liked) { this.liked = liked; }

	public boolean isUnliked() { return unliked; }

	public void setUnliked(boolean unliked) { this.unliked = unliked; }

	public boolean isSpam() { return spam; }

	public void setSpam(boolean spam) { this.spam = spam; }

	public UserProfile getUser() { return user; }

	public void setUser(UserProfile user) { this.user = user; }

	public boolean isNew() { return isNew; }

	public void setNew(boolean isNew) { this.isNew = isNew; }
}
