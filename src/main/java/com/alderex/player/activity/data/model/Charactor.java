/*
 * Plain data holder for a role that can be written to and read from a Parcel. writeToParcel writes
 * id, name and image in that order, and the Parcel constructor reads them back in the same order,
 * so the two methods must change together. Android uses CREATOR to rebuild instances, including
 * when Course unpacks its list of roles.
 */
package com.alderex.player.activity.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A role in a course. The image is a path that callers append to a host. Parcelable so that it
 * travels inside a Course.
 */
public class Charactor implements Parcelable {
    private int id;
    private String name;
    private String image;

    public Charactor() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a mismatch would shift
     * every later value.
     */
    protected Charactor(Parcel in) {
        id = in.readInt();
        name = in.readString();
        image = in.readString();
    }

    public static final Creator<Charactor> CREATOR = new Creator<Charactor>() {
        @Override
        public Charactor createFromParcel(Parcel in) {
            return new Charactor(in);
        }

        @Override
        public Charactor[] newArray(int size) {
            return new Charactor[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(image);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
