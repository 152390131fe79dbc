/*
 * Holds one opus entry of an album as a mutable bean: ids, path and media strings, a creation time
 * with a separate printable form, a size, a review count, owner and uploader details and a liked
 * flag. The getters and setters only read and write the package-visible fields, so classes in the
 * same package can also change them directly. The three obtain methods differ from the getters:
 * when no uploader was set, they copy the owner value into the uploader field and return it, so
 * after one call the matching getter returns the owner value too.
 */
package com.telrevex.miaotu.entity.content;

import com.telrevex.foundation.utils.StringUtils;

import java.sql.Timestamp;

public class AlbumOpus {
    int opus_id;
    int album_id;
    String pathname;
    String picture;
    String media;
    String phash;
    /**
     * Stored apart from created_print; setting one never updates the other, so whoever fills the
     * object keeps them in step.
     */
    Timestamp created;
    String note;
    /**
     * A long, unlike the int ids, so sizes above Integer.MAX_VALUE (2147483647) still fit.
     */
    long original_size;
    int reviews_count;
    String created_print;
    int owner_id;
    String owner_alias;
    String owner_pathname;
    int uploader_id;
    String uploader_alias;
    String uploader_pathname;
    boolean liked;

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getOpus_id() {
        return opus_id;
    }

    public void setOpus_id(int opus_id) {
        this.opus_id = opus_id;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public String getPathname() {
        return pathname;
    }

    public void setPathname(String pathname) {
        this.pathname = pathname;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getPhash() {
        return phash;
    }

    public void setPhash(String phash) {
        this.phash = phash;
    }

    public Timestamp getCreated() {
        return created;
    }

    public void setCreated(Timestamp created) {
        this.created = created;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getOriginal_size() {
        return original_size;
    }

    public void setOriginal_size(long original_size) {
        this.original_size = original_size;
    }

    public int getReviews_count() {
        return reviews_count;
    }

    public void setReviews_count(int reviews_count) {
        this.reviews_count = reviews_count;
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

    public void setUploader_id(int uploader_id) {
        this.uploader_id = uploader_id;
    }

    public void setUploader_alias(String uploader_alias) {
        this.uploader_alias = uploader_alias;
    }

    public void setUploader_pathname(String uploader_pathname) {
        this.uploader_pathname = uploader_pathname;
    }

    public int getUploader_id() {
        return uploader_id;
    }

    public String getUploader_alias() {
        return uploader_alias;
    }

    public String getUploader_pathname() {
        return uploader_pathname;
    }

    /**
     * Zero counts as unset: with uploader_id 0 and owner_id 42 this stores and returns 42, while
     * uploader_id 7 is returned untouched. If owner_id is also 0 the result stays 0.
     */
    public int obtainUploader_id() {
        if (uploader_id == 0) uploader_id = owner_id;
        return uploader_id;
    }

    /**
     * Falls back to owner_alias whenever StringUtils.isEmpty reports uploader_alias as empty, and
     * writes it into the field, so later getUploader_alias calls return the owner alias.
     */
    public String obtainUploader_alias() {
        if (StringUtils.isEmpty(uploader_alias)) uploader_alias = owner_alias;
        return uploader_alias;
    }

    /**
     * Same fallback as the alias, applied to the path name; the two are checked independently, so
     * an object can keep its own uploader alias yet take the owner's path name.
     */
    public String obtainUploader_pathname() {
        if (StringUtils.isEmpty(uploader_pathname)) uploader_pathname = owner_pathname;
        return uploader_pathname;
    }
}
