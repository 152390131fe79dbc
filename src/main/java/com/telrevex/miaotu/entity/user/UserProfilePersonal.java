/*
 * Holds one user's personal profile, including account figures such as balance and VIP level, and
 * lets Android pass it between components as a Parcel. writeToParcel flattens the fields in one
 * fixed order, together with the user_id inherited from User. The protected Parcel constructor
 * reads them back in exactly that order, and CREATOR is how the platform calls that constructor.
 * Timestamp and BigDecimal values travel by Java serialization, while the ints and the motto use
 * Parcel's own writers.
 */
package com.telrevex.miaotu.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class UserProfilePersonal extends User implements Parcelable {
    int profile_personal_id;
    String motto;
    int gender;
    Timestamp registered;
    BigDecimal balance;
    int integral;
    int potential;
    int vip_level;
    Timestamp vip_expire_date;

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public Timestamp getVip_expire_date() {
        return vip_expire_date;
    }

    public void setVip_expire_date(Timestamp vip_expire_date) {
        this.vip_expire_date = vip_expire_date;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getPotential() {
        return potential;
    }

    public void setPotential(int potential) {
        this.potential = potential;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getProfile_personal_id() {
        return profile_personal_id;
    }

    public void setProfile_personal_id(int profile_personal_id) {
        this.profile_personal_id = profile_personal_id;
    }

    /**
     * Reads the user_id field inherited from User, the same field that writeToParcel and the
     * Parcel constructor carry.
     */
    @Override
    public int getUser_id() {
        return user_id;
    }

    @Override
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public Timestamp getRegistered() {
        return registered;
    }

    public void setRegistered(Timestamp registered) {
        this.registered = registered;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    /**
     * Zero says the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor one for one. Parcel
        // stores no field names, so swapping, say, integral and potential on one side only would
        // silently swap their values on the other.
        dest.writeInt(this.profile_personal_id);
        dest.writeInt(this.user_id);
        dest.writeString(this.motto);
        dest.writeInt(this.gender);
        // writeSerializable stores the whole object, so a Timestamp keeps its nanoseconds and a
        // null field comes back as null.
        dest.writeSerializable(this.registered);
        dest.writeSerializable(this.balance);
        dest.writeInt(this.integral);
        dest.writeInt(this.potential);
        dest.writeInt(this.vip_level);
        dest.writeSerializable(this.vip_expire_date);
    }

    /**
     * Leaves every int at 0 and every object field at null until the setters run.
     */
    public UserProfilePersonal() {
    }

    protected UserProfilePersonal(Parcel in) {
        this.profile_personal_id = in.readInt();
        this.user_id = in.readInt();
        this.motto = in.readString();
        this.gender = in.readInt();
        // Each cast relies on the matching write having stored that same type at that position.
        this.registered = (Timestamp) in.readSerializable();
        this.balance = (BigDecimal) in.readSerializable();
        this.integral = in.readInt();
        this.potential = in.readInt();
        this.vip_level = in.readInt();
        this.vip_expire_date = (Timestamp) in.readSerializable();
    }

    /**
     * Parcelable requires this public static field named CREATOR, which the platform uses to
     * rebuild objects from a Parcel.
     */
    public static final Parcelable.Creator<UserProfilePersonal> CREATOR = new Parcelable.Creator<UserProfilePersonal>() {
        @Override
        public UserProfilePersonal createFromParcel(Parcel source) {
            return new UserProfilePersonal(source);
        }

        @Override
        public UserProfilePersonal[] newArray(int size) {
            // Returns an array of the given size holding only nulls.
            return new UserProfilePersonal[size];
        }
    };
}
