/*
 * Holds one order as the game fills it and carries it between components as a Parcelable. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them, so the two
 * must change together. skuType starts as "inapp" and payType as "", and changeType is the only
 * way to replace payType, using the decimal form of a number.
 */
package com.rallevia.android.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One pay request of the game: what is bought, for how much, and the channel order number once
 * the server has created the order.
 */
public class QGOrderInfo implements Parcelable {
    private String productOrderId;
    private String qkOrderNo;
    private String goodsId;
    private String orderSubject;
    private String extrasParams;
    private String suggestCurrency;
    /**
     * Default when the game does not set a type.
     */
    private String skuType = "inapp";
    private String payType = "";
    /**
     * Sent by the pay screen through String.valueOf, so 6 becomes "6.0".
     */
    private double amount;

    public QGOrderInfo() {
    }

    /**
     * Must read the same fields in the same order as writeToParcel, with amount last; a mismatch
     * shifts every following value.
     */
    protected QGOrderInfo(Parcel in) {
        productOrderId = in.readString();
        qkOrderNo = in.readString();
        goodsId = in.readString();
        orderSubject = in.readString();
        extrasParams = in.readString();
        suggestCurrency = in.readString();
        skuType = in.readString();
        payType = in.readString();
        amount = in.readDouble();
    }

    public static final Creator<QGOrderInfo> CREATOR = new Creator<QGOrderInfo>() {
        @Override
        public QGOrderInfo createFromParcel(Parcel in) {
            return new QGOrderInfo(in);
        }

        @Override
        public QGOrderInfo[] newArray(int size) {
            return new QGOrderInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings then one double, matching the parcel constructor.
        dest.writeString(productOrderId);
        dest.writeString(qkOrderNo);
        dest.writeString(goodsId);
        dest.writeString(orderSubject);
        dest.writeString(extrasParams);
        dest.writeString(suggestCurrency);
        dest.writeString(skuType);
        dest.writeString(payType);
        dest.writeDouble(amount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getQkOrderNo() {
        return qkOrderNo;
    }

    public void setQkOrderNo(String qkOrderNo) {
        this.qkOrderNo = qkOrderNo;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getOrderSubject() {
        return orderSubject;
    }

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getSuggestCurrency() {
        return suggestCurrency;
    }

    public void setSuggestCurrency(String suggestCurrency) {
        this.suggestCurrency = suggestCurrency;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * Stores the number as text, for example changeType(3) makes payType "3".
     */
    public void changeType(int type) {
        this.payType = String.valueOf(type);
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Lists every field, so an order can be logged in one line.
     */
    @Override
    public String toString() {
        return "QGOrderInfo{productOrderId=" + productOrderId + ", qkOrderNo=" + qkOrderNo
                + ", goodsId=" + goodsId + ", orderSubject=" + orderSubject
                + ", extrasParams=" + extrasParams + ", suggestCurrency=" + suggestCurrency
                + ", skuType=" + skuType + ", payType=" + payType + ", amount=" + amount + "}";
    }
}
