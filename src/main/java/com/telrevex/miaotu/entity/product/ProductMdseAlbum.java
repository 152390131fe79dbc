/*
 * Holds one album record linked to a product_id, with title and subtitle, numeric limits and
 * counters, prices in float, BigDecimal and int form, validity and return values, a state code, a
 * note and num, and lets Android pass it as a Parcelable. Getters and setters only store and
 * return values; nothing validates ranges or derives one price from another. writeToParcel and the
 * Parcel constructor encode all 16 fields in the same fixed sequence with matching types, so
 * adding, removing or reordering a field means changing both.
 */
package com.telrevex.miaotu.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class ProductMdseAlbum implements Parcelable {
    int mdse_album_id;
    int product_id;
    String title;
    String subtitle;
    int openness;
    int max_file_size;
    int scan_frequency_daily;
    /**
     * A float, which cannot hold most decimal amounts exactly, while selling_price is a
     * BigDecimal; the two are never compared or converted here.
     */
    float marked_price;
    /**
     * Stays null until set, and is parceled through Java serialization rather than as a primitive.
     */
    BigDecimal selling_price;
    int integral_price;
    int validity_period;
    int return_integral;
    int return_vip_months;
    int state;
    String note;
    /**
     * Last in the parcel order; a field added after it goes at the end of both writeToParcel and
     * the Parcel constructor, so the earlier positions stay unchanged.
     */
    int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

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

    public int getReturn_vip_months() {
        return return_vip_months;
    }

    public void setReturn_vip_months(int return_vip_months) {
        this.return_vip_months = return_vip_months;
    }

    public int getValidity_period() {
        return validity_period;
    }

    public void setValidity_period(int validity_period) {
        this.validity_period = validity_period;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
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

    public int getMdse_album_id() {
        return mdse_album_id;
    }

    public void setMdse_album_id(int mdse_album_id) {
        this.mdse_album_id = mdse_album_id;
    }

    public int getOpenness() {
        return openness;
    }

    public void setOpenness(int openness) {
        this.openness = openness;
    }

    public int getMax_file_size() {
        return max_file_size;
    }

    public void setMax_file_size(int max_file_size) {
        this.max_file_size = max_file_size;
    }

    public int getScan_frequency_daily() {
        return scan_frequency_daily;
    }

    public void setScan_frequency_daily(int scan_frequency_daily) {
        this.scan_frequency_daily = scan_frequency_daily;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ProductMdseAlbum() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mdse_album_id);
        dest.writeInt(this.product_id);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeInt(this.openness);
        dest.writeInt(this.max_file_size);
        dest.writeInt(this.scan_frequency_daily);
        dest.writeFloat(this.marked_price);
        // writeSerializable handles null by writing a null marker, so an unset selling price reads
        // back as null instead of failing.
        dest.writeSerializable(this.selling_price);
        dest.writeInt(this.integral_price);
        dest.writeInt(this.validity_period);
        dest.writeInt(this.return_integral);
        dest.writeInt(this.return_vip_months);
        dest.writeInt(this.state);
        dest.writeString(this.note);
        dest.writeInt(this.num);
    }

    /**
     * Reads in exactly the writeToParcel order; marked_price must use readFloat to match
     * writeFloat, since readInt would misread the same four bytes.
     */
    protected ProductMdseAlbum(Parcel in) {
        this.mdse_album_id = in.readInt();
        this.product_id = in.readInt();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.openness = in.readInt();
        this.max_file_size = in.readInt();
        this.scan_frequency_daily = in.readInt();
        this.marked_price = in.readFloat();
        // The cast holds only while writeToParcel writes selling_price at this same position; any
        // shift would put another value here and the cast would throw.
        this.selling_price = (BigDecimal) in.readSerializable();
        this.integral_price = in.readInt();
        this.validity_period = in.readInt();
        this.return_integral = in.readInt();
        this.return_vip_months = in.readInt();
        this.state = in.readInt();
        this.note = in.readString();
        this.num = in.readInt();
    }

    /**
     * Android finds this static CREATOR by name to rebuild a ProductMdseAlbum from a Parcel and to
     * allocate typed arrays.
     */
    public static final Creator<ProductMdseAlbum> CREATOR = new Creator<ProductMdseAlbum>() {
        @Override
        public ProductMdseAlbum createFromParcel(Parcel source) {
            return new ProductMdseAlbum(source);
        }

        @Override
        public ProductMdseAlbum[] newArray(int size) {
            return new ProductMdseAlbum[size];
        }
    };
}
