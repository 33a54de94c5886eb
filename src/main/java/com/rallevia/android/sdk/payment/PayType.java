/*
 * Describes one payment method by numeric id, name and description, created from a JSON object by
 * fromJson or rebuilt from a Parcel through CREATOR.
 */
package com.rallevia.android.sdk.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallevia.android.sdk.utils.log.QGLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PayType implements Parcelable {

    public int payTypeId;
    public String payName;
    public String payDescription;

    public int getPayTypeId() {
        return payTypeId;
    }

    public String getPayName() {
        return payName;
    }

    public String getPayDescription() {
        return payDescription;
    }

    /**
     * Null input returns null; payDescription is never read from JSON, so it stays null on this
     * path.
     */
    public static PayType fromJson(JSONObject jsonObj) {
        if (jsonObj == null)
            return null;
        try {
            PayType payType = new PayType();
            // payTypeId arrives as text and is parsed, so "12" gives 12; text that is not a number
            // throws NumberFormatException, which the JSONException catch below does not handle.
            payType.payTypeId = Integer.valueOf(jsonObj.getString("payTypeId"));
            payType.payName = jsonObj.getString("payName");
            return payType;
        } catch (JSONException e) {
            e.printStackTrace();
            QGLog.LogException(e);
            return null;
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Reads id, name and description in the order writeToParcel writes them; changing one order
     * without the other shifts every field.
     */
    public static final Creator<PayType> CREATOR = new Creator<PayType>() {
        @Override
        public PayType createFromParcel(Parcel source) {
            PayType payType = new PayType();
            payType.payTypeId = source.readInt();
            payType.payName = source.readString();
            payType.payDescription = source.readString();
            return payType;
        }

        @Override
        public PayType[] newArray(int size) {
            return new PayType[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(payTypeId);
        dest.writeString(payName);
        dest.writeString(payDescription);
    }
}
