/*
 * Adds store prices to a product list cached as a JSON array in preferences. getProductInfo reads
 * the array saved under productInfos and asks QuickGameManager for the Google Play SKU details of
 * its distinct channel_product_id values. It then copies each SKU's price, currency code, title
 * and description into every entry with that id and returns the whole array as a string through
 * onSuccess. An empty cache or unreadable JSON yields onFail instead.
 */
package com.ft.android.sdk.implement;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.ft.android.sdk.Listener.QuerySkuListener;
import com.ft.android.sdk.utils.FTSDKUtils;
import com.rallevia.android.sdk.QuickGameManager;
import com.rallevia.android.sdk.listener.QueryGoogleSkuListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class ProductInfoMethod {

    public static void getProductInfo(Application application, final QuerySkuListener listener){
        SharedPreferences sharedPreferences = application.getSharedPreferences("productInfoData",Context.MODE_PRIVATE);
        String productInfos =sharedPreferences.getString("productInfos","");

        if(!TextUtils.isEmpty(productInfos)) {

            try {
                final JSONArray jsonArray = new JSONArray(productInfos);
                final List<String> skuList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each channel id is queried once; entries sharing an id all get the details
                    // later, because the merge loop walks every entry.
                    if (!skuList.contains(jsonArray.getJSONObject(i).getString("channel_product_id")))
                        skuList.add(jsonArray.getJSONObject(i).getString("channel_product_id"));
                }

                QuickGameManager.getInstance().queryGoogleSku(skuList, new QueryGoogleSkuListener() {
                    @Override
                    public void onResult(List<SkuDetails> list) {
                        FTSDKUtils.logD("queryProductInfo list.Size:"+list.size());
                        // Entries are changed in place; those with no matching SKU come back
                        // without price fields, and the saved preference string is left as it was.
                        for(int i = 0 ; i < jsonArray.length() ; i++){
                            try {

                                for (SkuDetails details : list) {
                                    if (details.getSku().equals(jsonArray.getJSONObject(i).getString("channel_product_id"))) {
                                        jsonArray.getJSONObject(i).put("price", details.getPrice());
                                        jsonArray.getJSONObject(i).put("price_currency_code", details.getPriceCurrencyCode());
                                        jsonArray.getJSONObject(i).put("title", details.getTitle());
                                        jsonArray.getJSONObject(i).put("description", details.getDescription());
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        if(listener!=null)
                            listener.onSuccess(jsonArray.toString());
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                if(listener!=null)
                    listener.onFail();
            }
        }else{
            if(listener!=null)
                listener.onFail();
        }
    }
}
