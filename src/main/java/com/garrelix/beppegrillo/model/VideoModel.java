/*
 * Holds one video entry as plain strings filled through setters; nothing is parsed or checked
 * here, and every field is null until set. It implements neither Parcelable nor Serializable, so a
 * screen cannot receive the whole object as an Intent extra and has to be given its strings one by
 * one.
 */
package com.garrelix.beppegrillo.model;

/**
 * A video read from the video feed.
 */
public class VideoModel {

	private String title;
	private String description;
	private String imageUrl;
	private String link;
	private String videoLink;
	private String guid;
	private String entryId;
	/**
	 * The publication moment uses the same four-string split as BlogModel, so both lists can lay
	 * out time, day, month and year the same way.
	 */
	private String time;
	private String date;
	private String month;
	private String year;
	private String videoUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getVideoLink() {
		return videoLink;
	}

	public void setVideoLink(String videoLink) {
		this.videoLink = videoLink;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
