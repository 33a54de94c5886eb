/*
 * Holds four text fields of a payment order and converts them to and from a JSON object with
 * matching keys: toString writes them and fromJson reads them back.
 */
package com.rallevia.android.sdk.payment;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrder {
    public String cpOrderNo;
    public String uid;
    public String extraParam;
    public String productId;

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public void setCpOrderNo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // org.json's put drops the key when the value is null, so an unset field is left out of
        // the string.
        JSONObject json = new JSONObject();
        try {
            json.put("extraParam", extraParam);
            json.put("cpOrderNo", cpOrderNo);
            json.put("uid", uid);
            json.put("productId", productId);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * getString throws when a key is absent, so one missing field returns null instead of a
     * partial order; output of toString with a null field cannot be read back.
     */
    public static PayOrder fromJson(JSONObject jsonObj) {
        try {
            PayOrder payOrder = new PayOrder();
            payOrder.setExtraParam(jsonObj.getString("extraParam"));
            payOrder.setProductId(jsonObj.getString("productId"));
            payOrder.setUid(jsonObj.getString("uid"));
            payOrder.setCpOrderNo(jsonObj.getString("cpOrderNo"));
            return payOrder;
        } catch (JSONException e) {
            return null;
        }
    }

}
