/*
 * Holds one blog post as plain strings and carries it between activities as a Parcelable.
 * BlogActivity.parseItem fills it through the setters. writeToParcel and the Parcel constructor
 * copy the ten fields in one fixed order. Android uses CREATOR to rebuild an instance, or an
 * array, from a parcel.
 */
package com.garrelix.beppegrillo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A blog post read from the blog feed. It is Parcelable so the list can hand it to the detail
 * screen.
 */
public class BlogModel implements Parcelable {

    /**
     * Android finds this public static field by its name when it reads the post back from an
     * Intent extra; without it, unparcelling fails.
     */
    public static final Creator<BlogModel> CREATOR = new Creator<BlogModel>() {
        @Override
        public BlogModel createFromParcel(Parcel in) {
            return new BlogModel(in);
        }

        @Override
        public BlogModel[] newArray(int size) {
            return new BlogModel[size];
        }
    };
    private String title;
    private String link;
    /**
     * parseItem stores the post's HTML wrapped as a full page in description, and the same content
     * without markup in descriptionPlaintext.
     */
    private String description;
    private String descriptionPlaintext;
    private String imageUrl;
    /**
     * The date is kept as day, month abbreviation and year strings, and time as HH:MM; parseItem
     * leaves the three date parts empty when the date fails validation.
     */
    private String date;
    private String month;
    private String year;
    private String time;
    private String audioLink;

    public BlogModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionPlaintext() {
        return descriptionPlaintext;
    }

    public void setDescriptionPlaintext(String descriptionPlaintext) {
        this.descriptionPlaintext = descriptionPlaintext;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAudioLink() {
        return audioLink;
    }

    public void setAudioLink(String audioLink) {
        this.audioLink = audioLink;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected BlogModel(Parcel in) {
        title = in.readString();
        link = in.readString();
        description = in.readString();
        descriptionPlaintext = in.readString();
        imageUrl = in.readString();
        date = in.readString();
        month = in.readString();
        year = in.readString();
        time = in.readString();
        audioLink = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor, which is all this value reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel handles null strings, so unset fields such as imageUrl or audioLink come back as
        // null. A new field must go at the same position here and in the Parcel constructor.
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(description);
        dest.writeString(descriptionPlaintext);
        dest.writeString(imageUrl);
        dest.writeString(date);
        dest.writeString(month);
        dest.writeString(year);
        dest.writeString(time);
        dest.writeString(audioLink);
    }
}
