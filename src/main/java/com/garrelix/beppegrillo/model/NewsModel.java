/*
 * Holds one news item as eight plain strings and lets it travel between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order, because the parcel stores values by position, not by name. CREATOR is what Android calls
 * to rebuild an instance, or an array of them, from a parcel.
 */
package com.garrelix.beppegrillo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsModel implements Parcelable {

    /**
     * Parcel unmarshalling finds this through reflection, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<NewsModel> CREATOR = new Creator<NewsModel>() {
        @Override
        public NewsModel createFromParcel(Parcel in) {
            return new NewsModel(in);
        }

        @Override
        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }
    };
    /**
     * Date, year, time and month are stored as separate unparsed strings; no field is validated
     * and any may be null, which writeString and readString carry through.
     */
    private String news_link;
    private String news_date;
    private String news_year;
    private String news_time;
    private String news_month;
    private String news_image_url;
    private String news_heading;
    private String news_description;

    public String getNews_link() {
        return news_link;
    }

    public void setNews_link(String news_link) {
        this.news_link = news_link;
    }

    /**
     * Used when filling an item through the setters; every field starts as null.
     */
    public NewsModel() {
    }

    public String getNews_year() {
        return news_year;
    }

    public void setNews_year(String news_year) {
        this.news_year = news_year;
    }

    public String getNews_time() {
        return news_time;
    }

    public void setNews_time(String news_time) {
        this.news_time = news_time;
    }

    public String getNews_month() {
        return news_month;
    }

    public void setNews_month(String news_month) {
        this.news_month = news_month;
    }

    public String getNews_date() {
        return news_date;
    }

    public void setNews_date(String news_date) {
        this.news_date = news_date;
    }

    public String getNews_image_url() {
        return news_image_url;
    }

    public void setNews_image_url(String news_image_url) {
        this.news_image_url = news_image_url;
    }

    public String getNews_heading() {
        return news_heading;
    }

    public void setNews_heading(String news_heading) {
        this.news_heading = news_heading;
    }

    public String getNews_description() {
        return news_description;
    }

    public void setNews_description(String news_description) {
        this.news_description = news_description;
    }

    /**
     * Reads in the same order writeToParcel writes; swapping two reads, say date and year, would
     * silently exchange their values because every field is a string.
     */
    protected NewsModel(Parcel in) {
        news_link = in.readString();
        news_date= in.readString();
        news_year=in.readString();
        news_time = in.readString();
        news_month = in.readString();
        news_image_url = in.readString();
        news_heading = in.readString();
        news_description = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(news_link);
        dest.writeString(news_date);
        dest.writeString(news_year);
        dest.writeString(news_time);
        dest.writeString(news_month);
        dest.writeString(news_image_url);
        dest.writeString(news_heading);
        dest.writeString(news_description);
    }
}
