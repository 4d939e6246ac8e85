/*
 * Data holder for a course that can be written to and read from a Parcel. writeToParcel writes the
 * eight scalar fields in a fixed order and then the typed list of Charactor. The Parcel
 * constructor reads them back in that same order, with Charactor.CREATOR rebuilding each role.
 * Getters and setters expose the fields without checks.
 */
package com.alderex.player.activity.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A course. Language is the int code of common.Language (1 English, 2 Mandarin); cover is a path
 * that callers append to a host; ignore_word holds words separated by '|'. Parcelable so it can be
 * passed as the "course" extra.
 */
public class Course implements Parcelable {
    private int id;
    private String title;
    private String scene;
    private String cover;
    private int language;
    private int version;
    private int price;
    /**
     * ignore_word is kept as one raw string, and splitting on '|' is left to callers; for example,
     * "a|the" holds two words.
     */
    private String ignore_word;
    private List<Charactor> charactersList;

    public Course() {
    }

    /**
     * The order here must mirror writeToParcel exactly. A new field has to go at the same position
     * in both methods, or every later read is shifted.
     */
    protected Course(Parcel in) {
        id = in.readInt();
        title = in.readString();
        scene = in.readString();
        cover = in.readString();
        language = in.readInt();
        version = in.readInt();
        price = in.readInt();
        ignore_word = in.readString();
        // createTypedArrayList builds each element through Charactor.CREATOR, and a list written
        // as null comes back null.
        charactersList = in.createTypedArrayList(Charactor.CREATOR);
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(scene);
        dest.writeString(cover);
        dest.writeInt(language);
        dest.writeInt(version);
        dest.writeInt(price);
        dest.writeString(ignore_word);
        // writeTypedList writes each Charactor through its own writeToParcel, so Charactor's field
        // order is part of this parcel's layout too.
        dest.writeTypedList(charactersList);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getIgnore_word() {
        return ignore_word;
    }

    public void setIgnore_word(String ignore_word) {
        this.ignore_word = ignore_word;
    }

    public List<Charactor> getCharactersList() {
        return charactersList;
    }

    public void setCharactersList(List<Charactor> charactersList) {
        this.charactersList = charactersList;
    }
}
