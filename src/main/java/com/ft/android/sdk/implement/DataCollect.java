/*
 * Keeps the current player's role as static state and reports role milestones and custom analytics
 * events. enterGame, SDKCreateRole and SDKRoleInfoUpdate each overwrite all nine role fields,
 * submit the role to QuickGameManager, and send events through SDKCustomEvent. SDKCustomEvent
 * stamps every event with whatever role fields are set at that moment, so an event sent before any
 * role call carries the defaults and a null userId. Each public method catches and logs its own
 * exceptions, so a failure midway skips the remaining steps and never reaches the caller.
 */
package com.ft.android.sdk.implement;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ft.android.sdk.utils.FTSDKUtils;
import com.ft.android.sdk.utils.MD5;
import com.rallevia.android.sdk.QuickGameManager;
import com.rallevia.android.sdk.bean.QGRoleInfo;
import com.uu.gamestatics.AppsflyerCollect;
import com.uu.gamestatics.FacebookCollect;
import com.uu.gamestatics.FirebaseCollect;
import com.uu.gamestatics.UUGameAnalytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

class DataCollect {

    /**
     * All methods here share these fields and SDKCustomEvent reads them on every event; the last
     * role call wins for every later event, whatever role it concerns.
     */
    private static String  mUserId;
    private static String  mRoleId = "";
    private static String  mRoleLevel = "0";
    private static String  mRoleName = "";
    private static String  mRoleBalance = "0";
    private static String  mVipLevel = "0";
    private static String  mServerName = "";
    private static String  mServerId = "";
    private static String  mRoleUnion = "";

    public static void enterGame(final Activity activity , String userId, String roleId, String roleLevel, String roleName, String serverName, String vipLevel, String serverId, String roleUnion, String roleBalance){

        QGRoleInfo roleInfo = new QGRoleInfo();
        // The fields are set before the enter_game event below, so that event is tagged with this
        // role rather than the previous one.
        try {
            //参数声明
            mUserId = userId;
            mRoleId = roleId;
            mRoleName = roleName;
            mRoleLevel = roleLevel;
            mServerName = serverName;
            mVipLevel = vipLevel;
            mRoleUnion = roleUnion;
            mRoleBalance = roleBalance;
            mServerId = serverId;

            // Only id, level, name, server name and VIP level go into the submitted role info;
            // server id, union and balance are held only in the static fields.
            roleInfo.setRoleId(roleId);
            roleInfo.setRoleLevel(roleLevel);
            roleInfo.setRoleName(roleName);
            roleInfo.setServerName(serverName);
            roleInfo.setVipLevel(vipLevel);

            QuickGameManager.getInstance().submitRoleInfo(userId,roleInfo);
            // commit writes synchronously, and these keys always hold the most recently entered
            // role, replacing any earlier one.
            SharedPreferences preferences = activity.getSharedPreferences("mopub_user",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("uid",userId);
            editor.putString("roleId",roleId);
            editor.putString("serverId",serverId);
            editor.putString("roleLevel",roleLevel);
            editor.putString("roleName",roleName);
            editor.putString("serverName",serverName);
            editor.commit();


            SDKCustomEvent(activity,"enter_game","");

            // Only the exact meta value "true" enables the link; it is the uu_web_url resource
            // followed by the role, server, user and game ids as query parameters.
            final String webOpen = FTSDKUtils.getMetaParam(activity,"WebOpen");
            if(webOpen.equals("true")) {
                final String url = activity.getString(FTSDKUtils.getResStringId(activity,"uu_web_url"));
                final String gameId = FTSDKUtils.getMetaParam(activity,"UUGameId");
                StringBuffer stringBuffer = new StringBuffer();
                // Values are percent-encoded, so blanks, "&" and non-ASCII stay inside their value.
                stringBuffer.append(url)
                        .append("?roleId=").append(Uri.encode(roleId))
                        .append("&serverId=").append(Uri.encode(serverId))
                        .append("&roleName=").append(Uri.encode(roleName))
                        .append("&serverName=").append(Uri.encode(serverName))
                        .append("&uid=").append(Uri.encode(userId))
                        .append("&gameId=").append(Uri.encode(gameId));

                // The custom link gets the full URL, while the user-center call gets only the role
                // id.
                QuickGameManager.getInstance().setCustomLink(stringBuffer.toString());
                QuickGameManager.getInstance().setUserCenterRoleInfo(roleId);
            }
            FTSDKUtils.stayCollect(activity.getApplicationContext());
            // Registration is sent only when a listener is set, isPreRegister is true and a
            // non-empty roleId was given; otherwise entering the game stops here.
            if(SDKImplement.getInstance().getPreRegisterListener() != null && SDKImplement.getInstance().isPreRegister) {
                if(!TextUtils.isEmpty(roleId)) {
                    UUMethod.sendRegister(activity, userId, roleId, serverId);
                    SDKImplement.getInstance().getPreRegisterListener().onSuccess(userId, roleId, serverId);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void SDKCreateRole(final Activity activity , String userId, String roleId, String roleLevel, String roleName, String serverName, String vipLevel, String serverId, String roleUnion, String roleBalance){

        QGRoleInfo roleInfo = new QGRoleInfo();
        try {
            //参数声明
            mUserId = userId;
            mRoleId = roleId;
            mRoleName = roleName;
            mRoleLevel = roleLevel;
            mServerName = serverName;
            mVipLevel = vipLevel;
            mRoleUnion = roleUnion;
            mRoleBalance = roleBalance;
            mServerId = serverId;
            // The event fires after the fields are set but before the role is submitted, so a
            // failure in submitRoleInfo still leaves create_character sent.
            SDKCustomEvent(activity,"create_character","");
            roleInfo.setRoleId(mRoleId);
            roleInfo.setRoleLevel(mRoleLevel);
            roleInfo.setRoleName(mRoleName);
            roleInfo.setServerName(mServerName);
            roleInfo.setVipLevel(mVipLevel);

            QuickGameManager.getInstance().submitRoleInfo(userId,roleInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void SDKRoleInfoUpdate(final Activity activity , String userId, String roleId, String roleLevel, String roleName, String serverName, String vipLevel, String serverId, String roleUnion, String roleBalance){

        QGRoleInfo roleInfo = new QGRoleInfo();
        try {
            //参数声明
            mUserId = userId;
            mRoleId = roleId;
            mRoleName = roleName;
            mRoleLevel = roleLevel;
            mServerName = serverName;
            mVipLevel = vipLevel;
            mRoleUnion = roleUnion;
            mRoleBalance = roleBalance;
            mServerId = serverId;

            roleInfo.setRoleId(mRoleId);
            roleInfo.setRoleLevel(mRoleLevel);
            roleInfo.setRoleName(mRoleName);
            roleInfo.setServerName(mServerName);
            roleInfo.setVipLevel(mVipLevel);

            QuickGameManager.getInstance().submitRoleInfo(userId,roleInfo);

            // Per-role high-water marks are stored in uu_sdk_colect: the key is roleId for the
            // level and roleId plus "vip" for the VIP level, so role r1 uses "r1" and "r1vip".
            SharedPreferences sharedPreferences = activity.getSharedPreferences("uu_sdk_colect",Context.MODE_PRIVATE);
            String recordLevel = sharedPreferences.getString(mRoleId,"0");
            // Both sides are parsed as integers: stored "5" with new level "6" fires
            // af_level_achieved once and stores "6", while "5" or "4" fires nothing, so a repeated
            // or lower level never re-sends. A non-numeric level throws and the outer catch ends
            // the method.
            if(Integer.valueOf(mRoleLevel) > Integer.valueOf(recordLevel)){
                SDKCustomEvent(activity, "af_level_achieved","");
                SharedPreferences.Editor recordEditor = sharedPreferences.edit();
                recordEditor.putString(mRoleId, mRoleLevel);
                recordEditor.commit();
            }

            recordLevel = sharedPreferences.getString(mRoleId+"vip","0");
            // The VIP level follows the same rule under its own key, sending af_vip_level only
            // when it rises above the stored value, which starts at "0".
            if(Integer.valueOf(mVipLevel) > Integer.valueOf(recordLevel)){
                SDKCustomEvent(activity, "af_vip_level","");
                SharedPreferences.Editor recordEditor = sharedPreferences.edit();
                recordEditor.putString(mRoleId+"vip", mVipLevel);
                recordEditor.commit();
            }

            // Boolean.valueOf is true only for "true" in any letter case, so a missing or other
            // meta value means startRestoreHistoryOrder is never called.
            boolean isAutoAddOrder = Boolean.valueOf(FTSDKUtils.getMetaParam(activity,"OpenAutoAddOrder"));
            FTSDKUtils.logD("isAutoAddOrder:"+isAutoAddOrder);
            if (isAutoAddOrder) {
                QuickGameManager.getInstance().startRestoreHistoryOrder();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * SDK自定义事件
     * @param eventId   事件ID
     * @param eventValue  事件提交的数据（json格式）
     */
    public static void SDKCustomEvent(final Context context ,final String eventId, final String eventValue){

        // The same keys are built twice, as a Map for the analytics and AppsFlyer collectors and
        // as a Bundle for the Firebase and Facebook collectors.
        try {

            String deviceId = FTSDKUtils.googleAdid(context);
            // The googleAdid value is preferred; only when it is empty does the MD5 of getDeviceID
            // stand in.
            deviceId = TextUtils.isEmpty(deviceId) ? MD5.getMD5(FTSDKUtils.getDeviceID(context)) : deviceId;

            final Map<String, String> map = new HashMap<>();
            map.put("userId", mUserId);
            map.put("roleId", mRoleId);
            map.put("serverId", mServerId);
            map.put("level", mRoleLevel);
            map.put("character", mRoleName);
            map.put("vip_level",mVipLevel);
            map.put("deviceId",deviceId);
            final Bundle  bundle = new Bundle();
            bundle.putString("userId", mUserId);
            bundle.putString("roleId", mRoleId);
            bundle.putString("character", mRoleName);
            bundle.putString("serverId", mServerId);
            bundle.putString("level", mRoleLevel);
            bundle.putString("vip_level", mVipLevel);
            bundle.putString("deviceId",deviceId);

            // Each key of the JSON eventValue is added as a string after the role fields, so a
            // payload key such as roleId or level replaces the stamped value: {"level":"9"}
            // reports level 9 whatever mRoleLevel holds. Invalid JSON throws, and then no
            // collector is called.
            if (!TextUtils.isEmpty(eventValue)) {
                JSONObject jsonObject = new JSONObject(eventValue);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.getString(key);
                    map.put(key, value);
                    bundle.putString(key, value);
                }
            }

            FTSDKUtils.logD("SDKCustomEvent eventId:" + eventId);
            FTSDKUtils.logD("SDKCustomEvent eventValue:" + map);

            // The server collector is used only when UUServerCollect parses as true, and even then
            // sdkprepay, af_level_achieved and af_vip_level, matched case-insensitively, are kept
            // from it; the other three collectors receive every event.
            final String useServer = FTSDKUtils.getMetaParam(context, "UUServerCollect");

            if (Boolean.valueOf(useServer) && (!eventId.equalsIgnoreCase("sdkprepay")) && (!eventId.equalsIgnoreCase("af_level_achieved")) && (!eventId.equalsIgnoreCase("af_vip_level")) ) {
                UUGameAnalytics.getInstance().gameCustom(context, eventId, new HashMap<String, Object>(map));
            }
            // A fresh HashMap is built for each collector call from the same entries.
            AppsflyerCollect.INSTANCE.CollectCustomEvent(context, eventId, new HashMap<String, Object>(map));
            FirebaseCollect.INSTANCE.CollectCustomEvent(context, eventId, bundle);
            FacebookCollect.INSTANCE.collectCustomEvent(context, eventId, bundle);


        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
