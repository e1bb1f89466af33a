/*
 * Parcelable value for one photo: a numeric id, a hash and an image URL, written as an int and two
 * strings.
 */
package com.elvitix.elvitix;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {

    public int imageId;
    public String hash;
    public String imageUrl;

    public Photo(int imageId, String hash, String imageUrl) {
        this.imageId = imageId;
        this.hash = hash;
        this.imageUrl = imageUrl;
    }

    private Photo(Parcel in) {
        // Java evaluates these arguments left to right, so the reads happen in the int, hash, URL
        // order that writeToParcel uses.
        this(in.readInt(), in.readString(), in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(imageId);
        out.writeString(hash);
        out.writeString(imageUrl);
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        public Photo createFromParcel(Parcel in) { return new Photo(in); }
        public Photo[] newArray(int size) { return new Photo[size]; }
    };
}
