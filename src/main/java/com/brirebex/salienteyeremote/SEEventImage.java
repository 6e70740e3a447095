package com.brirebex.salienteyeremote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of an event: the full image URL and its thumbnail URL. Parcelable, so the list can be
 * handed to the pager screen in an intent.
 */
public class SEEventImage implements Parcelable {

    private String imageUrl;
    private String thumbnailUrl;

    public SEEventImage(String imageUrl, String thumbnailUrl) {
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    protected SEEventImage(Parcel in) {
        imageUrl = in.readString();
        thumbnailUrl = in.readString();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * The file name of the image: the text after the last '/' of its URL, without any query.
     */
    public String getName() {
        if (imageUrl == null) {
            return "";
        }
        String name = imageUrl;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(thumbnailUrl);
    }

    public static final Creator<SEEventImage> CREATOR = new Creator<SEEventImage>() {
        @Override
        public SEEventImage createFromParcel(Parcel in) {
            return new SEEventImage(in);
        }

        @Override
        public SEEventImage[] newArray(int size) {
            return new SEEventImage[size];
        }
    };
}
