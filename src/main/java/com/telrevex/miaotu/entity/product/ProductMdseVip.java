/*
 * Holds one record linked to a product_id, with a level, title and subtitle, max_file_size, prices
 * in float, BigDecimal and int form, validity and return values, a state code and a note, and lets
 * Android pass it as a Parcelable. It follows the same pattern as ProductMdseAlbum but lacks
 * openness, scan_frequency_daily, return_vip_months and num. writeToParcel and the Parcel
 * constructor list the 13 fields in one order with matching write and read types, so any change
 * must be made in both.
 */
package com.telrevex.miaotu.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class ProductMdseVip implements Parcelable {
    int mdse_vip_id;
    int product_id;
    String title;
    String subtitle;
    int level;
    int max_file_size;
    /**
     * A float, while selling_price is a BigDecimal; nothing here keeps the two in step or converts
     * between them.
     */
    float marked_price;
    /**
     * Stays null until set; it crosses the parcel through Java serialization.
     */
    BigDecimal selling_price;
    int integral_price;
    int validity_period;
    int return_integral;
    int state;
    String note;

    public int getIntegral_price() {
        return integral_price;
    }

    public void setIntegral_price(int integral_price) {
        this.integral_price = integral_price;
    }

    public int getReturn_integral() {
        return return_integral;
    }

    public void setReturn_integral(int return_integral) {
        this.return_integral = return_integral;
    }

    public int getValidity_period() {
        return validity_period;
    }

    public void setValidity_period(int validity_period) {
        this.validity_period = validity_period;
    }

    public int getMdse_vip_id() {
        return mdse_vip_id;
    }

    public void setMdse_vip_id(int mdse_vip_id) {
        this.mdse_vip_id = mdse_vip_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMax_file_size() {
        return max_file_size;
    }

    public void setMax_file_size(int max_file_size) {
        this.max_file_size = max_file_size;
    }

    public float getMarked_price() {
        return marked_price;
    }

    public void setMarked_price(float marked_price) {
        this.marked_price = marked_price;
    }

    public BigDecimal getSelling_price() {
        return selling_price;
    }

    public void setSelling_price(BigDecimal selling_price) {
        this.selling_price = selling_price;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ProductMdseVip() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mdse_vip_id);
        dest.writeInt(this.product_id);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeInt(this.level);
        dest.writeInt(this.max_file_size);
        dest.writeFloat(this.marked_price);
        // A null selling price is written as a null marker by writeSerializable and reads back as
        // null.
        dest.writeSerializable(this.selling_price);
        dest.writeInt(this.integral_price);
        dest.writeInt(this.validity_period);
        dest.writeInt(this.return_integral);
        dest.writeInt(this.state);
        dest.writeString(this.note);
    }

    /**
     * Must read in exactly the writeToParcel order with matching types; reading marked_price with
     * readInt, or skipping a field, would shift every later value.
     */
    protected ProductMdseVip(Parcel in) {
        this.mdse_vip_id = in.readInt();
        this.product_id = in.readInt();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.level = in.readInt();
        this.max_file_size = in.readInt();
        this.marked_price = in.readFloat();
        // The cast holds only while selling_price keeps this position in writeToParcel; a shifted
        // stream would put another object here and the cast would throw.
        this.selling_price = (BigDecimal) in.readSerializable();
        this.integral_price = in.readInt();
        this.validity_period = in.readInt();
        this.return_integral = in.readInt();
        this.state = in.readInt();
        this.note = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild a ProductMdseVip from a Parcel and to
     * allocate typed arrays.
     */
    public static final Creator<ProductMdseVip> CREATOR = new Creator<ProductMdseVip>() {
        @Override
        public ProductMdseVip createFromParcel(Parcel source) {
            return new ProductMdseVip(source);
        }

        @Override
        public ProductMdseVip[] newArray(int size) {
            return new ProductMdseVip[size];
        }
    };
}
