/*
 * Parcelable value for one video: id, hash, video and thumbnail URLs, and a downloaded flag. The
 * constructor doesn't take the flag, so it starts false and is set later.
 */
package com.elvitix.elvitix;

import android.os.Parcel;
import android.os.Parcelable;

public class Video implements Parcelable {

    public int videoId;
    public String hash;
    public String videoUrl;
    public String thumbUrl;
    public boolean downloaded;

    public Video(int videoId, String hash, String videoUrl, String thumbUrl) {
        this.videoId = videoId;
        this.hash = hash;
        this.videoUrl = videoUrl;
        this.thumbUrl = thumbUrl;
    }

    private Video(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readString());
        // The flag comes after the four constructor fields, as in writeToParcel, and is stored as
        // int 1 or 0; any nonzero value reads as true.
        downloaded = in.readInt() != 0;
    }

    /**
     * Only the hash and the video URL have getters; the rest are read as fields.
     */
    public String getHash() { return hash; }
    public String getVideoURL() { return videoUrl; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(videoId);
        out.writeString(hash);
        out.writeString(videoUrl);
        out.writeString(thumbUrl);
        out.writeInt(downloaded ? 1 : 0);
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        public Video createFromParcel(Parcel in) { return new Video(in); }
        public Video[] newArray(int size) { return new Video[size]; }
    };
}
