/*
 * Carries no data through a parcel: writeToParcel writes nothing and CREATOR ignores the parcel
 * and returns a new empty instance, so only the object's type survives.
 */
package com.mivorio.dev623845.app681891;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    private AudioItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    public static final Creator<AudioItem> CREATOR =
            new Creator<AudioItem>() {
                public AudioItem createFromParcel(Parcel in) {
                    return new AudioItem();
                }

                public AudioItem[] newArray(int size) {
                    return new AudioItem[size];
                }
            };

}
