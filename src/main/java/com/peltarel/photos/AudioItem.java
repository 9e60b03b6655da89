/*
 * Carries an audio track's title and URL through a Parcel, so it can be put into intents and
 * bundles.
 */
package com.peltarel.photos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item the audio player plays.
 */
public class AudioItem implements Parcelable {
    final String title;
    final String url;

    public AudioItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            // Reads in the order writeToParcel wrote, title then URL; changing the order on one
            // side only would swap the fields.
            return new AudioItem(source.readString(), source.readString());
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
