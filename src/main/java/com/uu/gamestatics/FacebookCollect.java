/*
 * Logs custom events and purchases to Facebook App Events, creating a new AppEventsLogger from the
 * context on each call and printing, not rethrowing, any exception.
 */
package com.uu.gamestatics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

public enum  FacebookCollect {

    INSTANCE;

    public void collectCustomEvent(Context context, String eventName,Bundle parameter){
        try {
            AppEventsLogger.newLogger(context).logEvent(eventName,parameter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void collectPurchase(Context context,String revenue,Bundle parameter){
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Currency currency = Currency.getInstance(Locale.US);
            // 收入由调用方赋值，默认情况如没有填写revenue则revenue等于0
            BigDecimal revenueBigDecimal = TextUtils.isEmpty(revenue)?new BigDecimal("0"):new BigDecimal(revenue);
            // Empty or null revenue logs 0 USD; "4.99" logs 4.99, while text such as "abc" makes
            // BigDecimal throw and nothing is logged.
            logger.logPurchase(revenueBigDecimal,currency, parameter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
