package com.ft.android.sdk;

import android.app.Activity;
import android.content.Intent;

import com.ft.android.sdk.Listener.SDKExitListener;
import com.ft.android.sdk.Listener.SDKInitListener;
import com.ft.android.sdk.Listener.SDKLoginListener;
import com.ft.android.sdk.Listener.SDKLogoutListener;
import com.ft.android.sdk.Listener.SDKPayListener;

/**
 * Every method is an empty default, so a subclass overrides only what its channel supports, and
 * any call it does not override returns silently without invoking its listener.
 */
public abstract class SDKJavaInterface {

    /**
     * SDK初始化
     * @param listener  初始化结果监听器。
     * @param activity  当前游戏主Activity
     * @param params    初始化参数
     */
    public void SDKInit(SDKInitListener listener, Activity activity, String params){}

    /**
     * SDK登录
     * @param listener  登录结果监听器。
     * @param activity  当前游戏主Activity
     * @param params    SDK登录参数
     */
    public void SDKLogin(SDKLoginListener listener, Activity activity, String params){}

    /**
     * SDK支付。
     * @param listener          支付结果监听器
     * @param activity          当前游戏主Activity
     * @param orderId           订单ID
     * @param goodsId           商品ID
     * @param productName       商品名称
     * @param productDesc       商品描述
     * @param purchaseAmount    商品支付金额
     * @param description       商品支付回调描述
     * @param extend            商品支付拓展字段
     * @param appkey            应用key
     * @param coinSymbol        货币符号
     * @param jsonParam         SDK支付相关参数
     */
    public void SDKPay(SDKPayListener listener,Activity activity,String orderId,String goodsId,String productName,String productDesc,String purchaseAmount,String description,String extend,String appkey,String coinSymbol, String jsonParam){ }

    /**
     * SDK角色数据上报，在创建角色时调用。
     * @param activity      当前游戏主Activity
     * @param roleJson      角色相关信息
     */
    public void SDKCreateRole(Activity activity, String roleJson){}

    /**
     * 角色信息更新，在角色信息更新时使用。
     * @param activity      当前游戏主Activity
     * @param roleJson      角色相关信息
     */
    public void SDKRoleInfoUpdate(Activity activity, String roleJson){}

    /**
     * 进入游戏时使用。
     * @param activity      当前游戏主Activity
     * @param roleJson      角色相关信息
     */
    public void SDKEnterGame(Activity activity, String roleJson){}

    /**
     * SDK退出。
     * @param listener 结果监听。
     * @param activity 当前游戏主Activity。
     * @param params 预留参数
     */
    public void SDKExit(SDKExitListener listener, Activity activity, String params){}

    /**
     * 退出登录。
     * @param listener 结果监听。
     * @param activity 当前游戏主Activity。
     * @param params 预留参数
     */
    public void SDKLogout(SDKLogoutListener listener, Activity activity, String params){}

    /**
     * Activity生命周期回调。
     */
    public void onCreate(Activity activity){}
    /**
     * MainActivity forwards these after its own super call, and each one does nothing until a
     * subclass overrides it.
     */
    public void onStart(Activity activity){}
    public void onResume(Activity activity){}
    public void onPause(Activity activity){}
    public void onStop(Activity activity){}
    public void onDestroy(Activity activity){ }
    /**
     * Unlike the other lifecycle hooks, onNewIntent takes no Activity, and MainActivity forwards
     * neither it nor onRestart.
     */
    public void onNewIntent(Intent intent) {}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data){}
    public void onRestart(Activity activity){}

    /**
     * SDK客服函数。
     * @param activity 当前游戏主Activity。
     */
    public void SDKService(Activity activity){}

    /**
     * 用户中心函数。
     * @param activity 当前游戏主Activity。
     * @param params 预留参数
     */
    public void SDKUserCenter(Activity activity, String params){}

    /**
     * 设置退出登录监听器。
     */
    public void SetSDKLogoutListener(SDKLogoutListener listener){};

    /**
     * 钻石操作。
     */
    public void SDKDiamondOperation(String params){};

    /**
     * 道具操作上报。
     * @param jsonParam 相关参数
     */
    public void SDKPropsOperation(String jsonParam){}
}
