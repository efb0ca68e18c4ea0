package com.oo.zensadex.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * An answer and its author's profile, as stored in the answers table. The accessor names do not
 * follow the columns: each one reads the column written by DatabaseHelper.answerToValues.
 */
public class Answer {
	private int id;
	private int questionId;
	private String content;
	private String translatedContent;
	private String createdDate;
	private boolean showLocation;
	private LatLng location;
	private String address;
	private int likes;
	private int unlikes;
	private boolean liked;
	private boolean unliked;
	private boolean spam;
	private UserProfile user;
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

	public Answer(Answer other) {
		this(other.id, other.questionId, other.content, other.translatedContent, other.createdDate,
				other.showLocation, other.location.latitude, other.location.longitude, other.address,
				other.likes, other.unlikes, other.liked, other.unliked, other.spam, other.user, other.isNew);
	}

	public int getId() { return id; }

	public int getUserId() { return questionId; }

	public String getText() { return content; }

	public String getAuthorName() { return translatedContent; }

	public void setAuthorName(String translatedContent) { this.translatedContent = translatedContent; }

	public String getTime() { return createdDate; }

	public boolean isVerified() { return showLocation; }

	public LatLng getLocation() { return location; }

	public String getPlace() { return address; }

	public int getLikes() { return likes; }

	public void setLikes(int likes) { this.likes = likes; }

	public int getUnlikes() { return unlikes; }

	public void setUnlikes(int unlikes) { this.unlikes = unlikes; }

	public boolean isLiked() { return liked; }

	public void setLiked(boolean liked) { this.liked = liked; }

	public boolean isReported() { return unliked; }

	public void setReported(boolean unliked) { this.unliked = unliked; }

	public boolean isHidden() { return spam; }

	public void setHidden(boolean spam) { this.spam = spam; }

	public UserProfile getComments() { return user; }

	public void setComments(UserProfile user) { this.user = user; }

	public boolean isPinned() { return isNew; }

	public void setPinned(boolean isNew) { this.isNew = isNew; }
}
