/*
 * Carries one content record (id, type string, path name, creation time and its printable form,
 * owner and uploader details, liked flag) and lets Android pass it between components as a
 * Parcelable. writeToParcel flattens the fields in a fixed order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two lists must
 * change together. Unlike AlbumOpus, the uploader getters here return the stored values with no
 * fallback to the owner.
 */
package com.telrevex.miaotu.entity.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.Timestamp;

public class Content implements Parcelable {
    int content_id;
    String content_type;
    String pathname;
    Timestamp created;
    String created_print;
    int owner_id;
    String owner_alias;
    String owner_pathname;
    int uploader_id;
    String uploader_alias;
    String uploader_pathname;
    /**
     * Crosses the parcel as a single byte, 1 for true and 0 for false.
     */
    boolean liked;

    public int getContent_id() {
        return content_id;
    }

    public void setContent_id(int content_id) {
        this.content_id = content_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getPathname() {
        return pathname;
    }

    public void setPathname(String pathname) {
        this.pathname = pathname;
    }

    public Timestamp getCreated() {
        return created;
    }

    public void setCreated(Timestamp created) {
        this.created = created;
    }

    public String getCreated_print() {
        return created_print;
    }

    public void setCreated_print(String created_print) {
        this.created_print = created_print;
    }

    public int getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(int owner_id) {
        this.owner_id = owner_id;
    }

    public String getOwner_alias() {
        return owner_alias;
    }

    public void setOwner_alias(String owner_alias) {
        this.owner_alias = owner_alias;
    }

    public String getOwner_pathname() {
        return owner_pathname;
    }

    public void setOwner_pathname(String owner_pathname) {
        this.owner_pathname = owner_pathname;
    }

    public int getUploader_id() {
        return uploader_id;
    }

    public void setUploader_id(int uploader_id) {
        this.uploader_id = uploader_id;
    }

    public String getUploader_alias() {
        return uploader_alias;
    }

    public void setUploader_alias(String uploader_alias) {
        this.uploader_alias = uploader_alias;
    }

    public String getUploader_pathname() {
        return uploader_pathname;
    }

    public void setUploader_pathname(String uploader_pathname) {
        this.uploader_pathname = uploader_pathname;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public Content() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.content_id);
        dest.writeString(this.content_type);
        dest.writeString(this.pathname);
        // Parcel has no method for Timestamp, so it goes through Java serialization; a null time
        // is written as a null marker and reads back as null.
        dest.writeSerializable(this.created);
        dest.writeString(this.created_print);
        dest.writeInt(this.owner_id);
        dest.writeString(this.owner_alias);
        dest.writeString(this.owner_pathname);
        dest.writeInt(this.uploader_id);
        dest.writeString(this.uploader_alias);
        dest.writeString(this.uploader_pathname);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
    }

    /**
     * Must mirror writeToParcel read for read, because a Parcel is a sequential stream: reading
     * owner_alias before owner_id, for example, would fill both fields with the wrong data.
     */
    protected Content(Parcel in) {
        this.content_id = in.readInt();
        this.content_type = in.readString();
        this.pathname = in.readString();
        this.created = (Timestamp) in.readSerializable();
        this.created_print = in.readString();
        this.owner_id = in.readInt();
        this.owner_alias = in.readString();
        this.owner_pathname = in.readString();
        this.uploader_id = in.readInt();
        this.uploader_alias = in.readString();
        this.uploader_pathname = in.readString();
        // Any nonzero byte reads as true, so the 1 written for true returns true and the 0 returns
        // false.
        this.liked = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR field by name when it unparcels a Content; newArray lets
     * it allocate typed arrays.
     */
    public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}
