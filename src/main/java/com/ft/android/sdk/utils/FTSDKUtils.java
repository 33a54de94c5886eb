/*
 * Static helpers for the SDK: reading manifest meta-data, resources and an assets properties file;
 * building the JSON strings handed back to the game for init, logout, payment and login; keeping a
 * per-install device ID in a file; and storing state in several SharedPreferences files.
 * "uu_sdk_colect" holds the advertising ID and payment totals, "uusdk_collect" holds the retention
 * days, and "uu_sdk_products" holds the per-user order lists and the product ID mapping. Other
 * files hold IP info and URLs. setProductKey must run before saveHistoryProduct for an order to
 * carry the game's product ID. googleAdid returns a value only after the thread started by
 * getAdvertisingId has committed.
 */
package com.ft.android.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ft.android.sdk.implement.SDKImplement;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.rallevia.android.sdk.QuickGameManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class FTSDKUtils {

	/**
	 * Reads the key from the <meta-data> of the application's manifest entry and returns it as
	 * text, so numeric meta-data comes back in decimal form. The result is "" when the application
	 * has no meta-data, the key is absent, or the lookup throws.
	 */
	public static String getMetaParam(Context context, String key) {
		String string = "";
		try {
			Context appContext = context.getApplicationContext();
			PackageManager packageManager = appContext.getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				Object value = appInfo.metaData.get(key);
				if (value != null) {
					string = value.toString();
				}
			}
			return string;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * 获取dimens文件中dimen的值
	 */
	public static int getDimenValue(Context context, String valueName){
		int value = 0;
		Resources resources;
		try {
			resources = context.getResources();
			// getIdentifier returns 0 for an unknown name, and getDimensionPixelSize(0) then
			// throws NotFoundException, which is caught so the method returns 0; found values are
			// converted to whole pixels for the display density.
			value = resources.getDimensionPixelSize(resources.getIdentifier(valueName,
					"dimen", context.getPackageName()));
			return value;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/***
	 * 获取资源文件style id
     */
	public static int getResStyleId(Context context, String styleName){
		int styleId;
		Resources resources = context.getResources();
		// getIdentifier returns 0 when the app's package has no style of that name, so callers
		// must check for 0 before use.
		styleId = resources.getIdentifier(styleName, "style", context.getPackageName());
		return styleId;
	}

	/***
	 * 获取资源文件layout id
     */
	public static int getResLayoutId(Context context, String layoutName){
		Resources resources = context.getResources();
		// 0 means no layout of that name exists in the app's package.
		int layoutId = resources.getIdentifier(layoutName, "layout", context.getPackageName());
		return layoutId;
	}

	public static int getResStringId(Context context, String stringName) {
		Resources resources = context.getResources();
		int stringId = resources.getIdentifier(stringName, "string", context.getPackageName());
		// 0 means no string resource of that name exists in the app's package.
		return stringId;
	}

	/**
	 * 初始化返回给游戏
     */
	public static String initInfoToJson(int resultCode, String msg) {
		JSONObject json = null;
		String dataStr = "";
		try {
			// org.json's put drops a key whose value is null, so a null msg yields JSON holding
			// only resultCode.
			json = new JSONObject();
			json.put("resultCode", resultCode);
			json.put("message", msg);
			dataStr = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataStr;
	}

	/**
	 * 退出账号返回给游戏
     */
	public static String logoutInfoToJson(int resultCode, String msg) {
		JSONObject json = null;
		String dataStr = "";
		try {
			// Builds the same two-key shape as initInfoToJson; the game can tell them apart only
			// by which callback receives the string.
			json = new JSONObject();
			json.put("resultCode", resultCode);
			json.put("message", msg);
			dataStr = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataStr;
	}

	/**
	 * 支付回调游戏
     */
	public static String payInfoToJson(int payState, String payMsg, String realProductId,String customInfo) {
		JSONObject json = null;
		String dataStr = "";
		try {
			json = new JSONObject();
			// The pay state goes under "resultCode", the same key the init and logout results use;
			// a null productId or customInfo leaves that key out.
			json.put("resultCode", payState);
			json.put("message", payMsg);
			json.put("productId",realProductId);
			json.put("customInfo", customInfo);
			dataStr = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataStr;
	}

	public static void logD(String msg){
		// Only logD is gated; the other methods here call Log.d directly and log regardless. The
		// concatenation turns a null msg into the text "null".
		if(printLog){
			Log.d("ft_platform", "" + msg);
		}
	}

	/**
	 * Public and mutable, so the host can switch off logD output at any time; defaults to on.
	 */
	public static boolean printLog = true;

	/**
	 * The ID is created once, in a file in the app's internal files directory, and read back on
	 * every call, so it stays the same until app data is cleared. synchronized keeps two threads
	 * from both finding the file missing and both writing it. Any I/O failure is rethrown as
	 * RuntimeException, so callers get no fallback value.
	 */
	public  synchronized static String getDeviceID(Context context)
	{
		File installation = new File(context.getFilesDir(), INSTALLATION);
		try
		{
			if (!installation.exists())
				writeInstallationFile(context,installation);
			return readInstallationFile(installation);
		}catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private static final String INSTALLATION = "INSTALLATION";
	private static String readInstallationFile(File installation) throws IOException
	{
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// The file holds only the ID bytes written by writeInstallationFile, encoded and decoded
		// with the default charset.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeInstallationFile(Context context,File installation) throws IOException
	{
		String id ="";
		FileOutputStream out = new FileOutputStream(installation);
		id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// When ANDROID_ID is null or equals that fixed value, a random UUID string is stored
		// instead, so such devices still get an ID that differs per install.
		if (id == null) {
			UUID uuid = UUID.randomUUID();
			id = uuid.toString();
		} else {
			if ("9774d56d682e549c".equals(id)) {
				UUID uuid = UUID.randomUUID();
				id = uuid.toString();
			}
		}
		out.write(id.getBytes());
		out.close();
	}

	public static String getVersionCode(Context context) {
		// Returns the versionName despite the method name, and "" on any failure, whereas
		// getVersion returns "unknown".
		String version = "";
		try {
			String packname = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packname, 0);
			version = packageInfo.versionName;
		} catch (Exception e) {

		}
		return version;

	}

	/**
	 * 读取assets目录下的overseasdk文件读取数据
	 */
	public static String getPropertiesParameter(Context context, String key){
		String value = null;
		// The assets file "overseasdk" is opened and parsed as Java properties on every call, and
		// try-with-resources closes the stream. The result is null when the file is missing or
		// unreadable or lacks the key.
		try (InputStream in = context.getAssets().open("overseasdk")) {
			Properties pro = new Properties();
			pro.load(in);
			value = pro.getProperty(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 登录返回给游戏
     */
	public static String loginInfoToJson(Activity activity, int resultCode, String uid, String token, int channel, String uugameid, String loginType, boolean preregister, String ext) {
		JSONObject json = null;
		String dataStr = "";
		try {
			// Besides the caller's values, the result carries the app versionName, the default
			// locale's country and language codes, and the device ID from the game manager
			// singleton.
			json = new JSONObject();
			// Any exception while building, including from the device id call, makes the whole
			// result "".
			json.put("resultCode", resultCode);
			json.put("uid", uid);
			json.put("token", token);

			json.put("channelId", channel);
			json.put("uugameId", uugameid);
			json.put("loginType", loginType);
			json.put("ext", ext);

			//当前app版本号
			json.put("appVersion", getVersion(activity));
			json.put("countryCode",getCountryZipCode(activity));
			json.put("deviceId",QuickGameManager.getInstance().getDeviceId(activity));
			json.put("language",getLanguage(activity));
			json.put("isPreRegister", preregister);
			dataStr = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataStr;
	}

	/**
	 * 获取语言的函数
	 */
	public static String getLanguage(Context context) {
		// The context is not used; the result is the default locale's language code, for example
		// "en".
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();

		return language;
	}

	/**
	 * 获取当前国家
	 */
	public static String getCountryZipCode(Context context){
		String contryId="";
		try{
			// Gives the default locale's country code, such as "US", or "" when the locale has no
			// country.
			contryId = Locale.getDefault().getCountry();
		}catch(Exception e){
			e.printStackTrace();
		}
		return contryId;
	}

	/**
	 * 获取当前版本号
	 */
	public static String getVersion(Context context) {
		String version ;

		try {
			PackageManager manager = context.getPackageManager();
			// "unknown" is returned only when the app's own package is not found.
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),0);
			version = info.versionName;
			return version;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "unknown";

	}

	/**
	 * 检测app是否存在
     */
	public static boolean checkApkExist(Context context, String packageName) {
		// A null or empty name returns false without asking the package manager.
		if (TextUtils.isEmpty(packageName)){
			return false;
		}

		try{
			// GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept, so
			// those count as present.
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		}catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void getAdvertisingId(Application application){
		// getAdvertisingIdInfo blocks and must not run on the main thread, hence the new thread.
		// The method returns at once, and the result lands later in "uu_sdk_colect" under
		// "AdvertisingId", where googleAdid reads it. Failures are only printed, and nothing is
		// stored.
		new Thread((new Runnable() {
			public void run() {
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(application);
					FTSDKUtils.logD("Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
					String advertisingId = "";
					// On API 31 and above, "" is stored when the user limits ad tracking; below
					// that, the ID is stored whatever the setting.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						boolean isLAT = adInfo.isLimitAdTrackingEnabled();
						if (!isLAT) {
							advertisingId = adInfo.getId();
						}
					} else {
						advertisingId = adInfo.getId();
					}
					SharedPreferences preference = application.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preference.edit();
					editor.putString("AdvertisingId", advertisingId);
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		})).start();
	}

	public static String googleAdid(Context context){
		// Gives "" until the thread from getAdvertisingId has committed, or when it failed or
		// never ran.
		String advertisingId = "";
		try {
			SharedPreferences preference = context.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
			advertisingId = preference.getString("AdvertisingId", "");
		}catch (Exception e){
			e.printStackTrace();
		}
		return advertisingId;
	}

	/**
	 * 获取IP区域
	 */
	public static String getIPInfo(Context context){
		SharedPreferences preference = context.getSharedPreferences("uuipinfo", Context.MODE_PRIVATE);
		// A string saved by saveIPInfo, or an earlier placeholder, is returned unchanged.
		String returnJson = preference.getString("ipinfo", "");
		if(TextUtils.isEmpty(returnJson)){
			JSONObject ipinfoObject = null;
			try {
				// The placeholder fills in only the lowercased locale country, for example "us",
				// and saves it, so later calls return it until saveIPInfo overwrites it.
				String country = Locale.getDefault().getCountry().toLowerCase();
				ipinfoObject = new JSONObject();
				ipinfoObject.put("result", "1");
				ipinfoObject.put("country", country);
				ipinfoObject.put("city", "");
				ipinfoObject.put("timezone", "");
				ipinfoObject.put("ip", "");
				ipinfoObject.put("region", "");
				ipinfoObject.put("area", "1");
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("ipinfo", ipinfoObject.toString());
				editor.commit();

			} catch (Exception e) {
				e.printStackTrace();
			}
			if(ipinfoObject != null){
				return ipinfoObject.toString();
			}else{
				return "";
			}
		}else{
			return returnJson;
		}
	}

	public static void saveIPInfo(Context context, String ipinfo){
		try{
			SharedPreferences preference = context.getSharedPreferences("uuipinfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			// Stores the string as given, with no check that it is JSON; getIPInfo returns it
			// verbatim from then on.
			editor.putString("ipinfo", ipinfo);
			editor.commit();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 支付统计
	 * 参数 准备数据
	 */
	public static void collectPayCount(Context context, String jsonData) {
		try {
			// Keeps running payment state in "uu_sdk_colect": a first-purchase flag, a payment
			// count, the summed amount, and a flag set once the sum first passes 100.
			SharedPreferences confirPreferences = context.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
			boolean  firstPurchaseDone = confirPreferences.getBoolean("firstPurchase", false);
			int paytimes = confirPreferences.getInt("payTimes", 0);
			float storedAmount = confirPreferences.getFloat("payAmount", 0.0f);
			boolean reached100 = confirPreferences.getBoolean("pay" + "_$100", false);
			Log.d("ft_platform", "onPaySuccess result: " + firstPurchaseDone);
			Log.d("ft_platform", "jsonData: " + jsonData);
			Log.d("ft_platform", "payTimes: " + paytimes);
			Log.d("ft_platform", "amountStaty: " + storedAmount);
			Log.d("ft_platform", "payamount: " + reached100);
			SharedPreferences.Editor editor = confirPreferences.edit();
			Map<String, String> dataMap = new HashMap<>();
			Bundle result_bundle = new Bundle();
			// An empty jsonData returns before anything is written, so the count and sum are
			// unchanged.
			if (TextUtils.isEmpty(jsonData)) return;

			JSONObject jsonObject = new JSONObject(jsonData);
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String name = keys.next();
				String value = jsonObject.getString(name);

				dataMap.put(name, value);
				result_bundle.putString(name, value);
			}

			if(!firstPurchaseDone){
				editor.putBoolean("firstPurchase", true);
			}

			paytimes = paytimes + 1;

			editor.putInt("payTimes", paytimes);
			// "amount" must be present and parse as a float. Otherwise the exception is caught,
			// and because apply comes last, none of the edits are saved. Example: a stored 80.0
			// plus an amount of 30 gives a sum of 110.0.
			float amount =  Float.valueOf(jsonObject.getString("amount")) ;
			float sum = amount + storedAmount;
			editor.putFloat("payAmount", sum);
			if (paytimes == 7){
				Log.d("ft_platform", "paytimes 7");
			}
			getMetaParam(context,"UUGameId").equals("210");
			//1.	支付累计金额达到100美元
			// parameter：支付累计金额（支付成功）
			//完成累计支付100美元触发条件：游戏接到回调成功后的支付金额包括首充在内的所有支付金额之和达到100美元，发送一次即可。
			if(sum > 100 && !reached100){
				Log.d("ft_platform", "payamount" + sum);
				editor.putBoolean("pay" + "_$100",true);
				dataMap.put("amount", String.valueOf(sum));
				result_bundle.putString("amount", String.valueOf(sum));
			}
			// apply saves the flag, count and sum edits together in one asynchronous write.
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public static void stayCollect(Context context){
		// Days are compared as "yyyy-MM-dd" strings in the default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String currentTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		SharedPreferences stayPreferences = context.getSharedPreferences("uusdk_collect", Context.MODE_PRIVATE);
		String firstDay = stayPreferences.getString("first_stay", "");
		String secondDay = stayPreferences.getString("second_stay", "");
		String thirdDay = stayPreferences.getString("third_stay", "");
		String seventhDay = stayPreferences.getString("seventh_stay", "");
		// The first call only records today as first_stay and sends no event.
		if (TextUtils.isEmpty(firstDay)){
			SharedPreferences.Editor editor = stayPreferences.edit();
			editor.putString("first_stay", currentTime);
			editor.commit();
			Log.d("ft_platform", "firstDay: " + currentTime);
		}else {
			try{
				// 24 h and 48 h after first_stay's noon give the second and third days; from noon, a
				// daylight saving change in between (an hour off) cannot move them to another date.
				long firstNoon = simpleDateFormat.parse( firstDay).getTime() + 12 * 60 * 60 * 1000;
				String secondDayl = simpleDateFormat.format(new Date(firstNoon + 24 * 60 * 60 * 1000));
				String thirdDayl = simpleDateFormat.format(new Date(firstNoon + 48 * 60 * 60 * 1000));
				// the seventh day counts the first day as day one
				String seventhDayl = simpleDateFormat.format(new Date(firstNoon + 6 * 24 * 60 * 60 * 1000));
				Log.d("ft_platform", "secondDayl: " + secondDayl + ";thirdDayl:" + thirdDayl + ";seventhDayl:" + seventhDayl);
				// Each milestone is recorded and its event sent only on that exact date and only
				// once. If the app is not opened on day D+1 after first_stay D, second_stay is
				// never recorded; opening it on D+2 matches only the third day.
				if (TextUtils.isEmpty(secondDay) && secondDayl.equals(currentTime)){
					SharedPreferences.Editor editor = stayPreferences.edit();
					editor.putString("second_stay", currentTime);
					editor.commit();

					SDKImplement.getInstance().SDKCustomEvent(context,"second_stay", "");

					Log.d("ft_platform", "secondDay: " + currentTime);

				}
				if (TextUtils.isEmpty(thirdDay) && thirdDayl.equals(currentTime)){
					SharedPreferences.Editor editor = stayPreferences.edit();
					editor.putString("third_stay", currentTime);
					editor.commit();

					SDKImplement.getInstance().SDKCustomEvent(context,"third_stay", "");

					Log.d("ft_platform", "thirdDay: " + currentTime);

				}
				if (TextUtils.isEmpty(seventhDay) && seventhDayl.equals(currentTime)){
					SharedPreferences.Editor editor = stayPreferences.edit();
					editor.putString("seventh_stay", currentTime);
					editor.commit();

					SDKImplement.getInstance().SDKCustomEvent(context,"seventh_stay", "");

					Log.d("ft_platform", "seventhDay: " + currentTime);

				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}


	/**
	 * 考虑到购买的产品是消耗品，有可能连续购买同一件产品，所以会同时保存一个json数组，数据如下：
	 * 		[
	 * 			{customInfo:"xxx", productId:"xxx"},
	 *      	{customInfo: "xxx", productId:"xxx"}。。。
	 *  	]
	 * 当成功后删掉一条订单，删除customInfo一样的。
	 */
	public static void saveHistoryProduct(Context context, String userId, String realProductId, String customInfo) {
		FTSDKUtils.logD("saveHistoryProduct:"+ userId + ";" + realProductId + ";" + customInfo);
		// Orders are kept per user under userId + "orders". The stored productId is the game's ID
		// from the setProductKey mapping, or "" when there is none.
		SharedPreferences preference = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);
		String orders = preference.getString(userId + "orders", "");
		FTSDKUtils.logD("before save:" + orders);
		JSONObject tempOrderJson;
		JSONArray tempOrderArray;
		String gameProductId =getGameProductId(context, realProductId);
		SharedPreferences.Editor editor = preference.edit();
		try{
			if(!TextUtils.isEmpty(orders)){
				// A stored value that is not a valid JSON array throws here; the exception is
				// caught and nothing is saved.
				tempOrderArray = new JSONArray(orders);
				FTSDKUtils.logD("saveHistoryProduct clear and commit:" + gameProductId);
			}else{
				tempOrderArray = new JSONArray();
			}
			boolean notSubmit = true;
			//判断是否存在相同的customInfo
			for (int i = 0; i < tempOrderArray.length(); i++) {
				JSONObject jsonObject = tempOrderArray.getJSONObject(i);
				String tempCustomInfo = jsonObject.getString("customInfo");
				if(customInfo.equals(tempCustomInfo)){
					notSubmit = false;
					break;
				}
			}

			if(notSubmit){
				tempOrderJson = new JSONObject();
				tempOrderJson.put("customInfo", customInfo);
				tempOrderJson.put("productId", gameProductId);
				tempOrderArray.put(tempOrderJson);
				editor.putString(userId + "orders", tempOrderArray.toString());
				FTSDKUtils.logD("after save:" +tempOrderArray.toString());
				editor.commit();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static String findHistoryProducts(Context context, String userId) {
		Log.d("ft_platform", "findHistoryProducts userId: " + userId);
		SharedPreferences preference = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);
		// Returns the raw JSON array text, or "" when nothing was saved or after deleteProducts.
		String returnSet = preference.getString(userId + "orders", "");
		return returnSet;
	}

	public static void deleteProducts(Context context, String userId) {
		Log.d("ft_platform", "deleteProduct userId: " + userId);

		SharedPreferences preference = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// Writes "" rather than removing the key; both read as empty, so the next save starts a
		// new array.
		editor.putString(userId + "orders", "");
		editor.commit();
	}


	/**
	 *  删除customInfo相同的记录
	 */
	public static void deleteProduct(Context context, String userId, String customInfo) {
		Log.d("ft_platform", "deleteProduct userId: " + userId + ";cutomInfo:" + customInfo);
		SharedPreferences preference = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);
		String orders = preference.getString(userId + "orders", "");
		FTSDKUtils.logD("no delete:"+orders);
		JSONObject tempOrderJson;
		try {
			// Nothing is written when no list is stored. Otherwise entries whose customInfo
			// matches are removed, and the array is written back even if none matched.
			if(!TextUtils.isEmpty(orders)){
				JSONArray tempOrderArray = new JSONArray(orders);
				for (int i = 0; i < tempOrderArray.length(); i++) {
					tempOrderJson = tempOrderArray.getJSONObject(i);
					String orderCustomInfo = tempOrderJson.getString("customInfo");
					if(orderCustomInfo.equals(customInfo)){
						tempOrderArray.remove(i);
					}
				}
				SharedPreferences.Editor editor = preference.edit();
				editor.putString(userId + "orders", tempOrderArray.toString());
				FTSDKUtils.logD("aflter delete:"+tempOrderArray.toString());
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * sdk中真实的商品id和游戏自己定义的商品Id映射，并存放在本地
	 */
	public static void setProductKey(Context context,String gameProductId, String realProductId) {
		FTSDKUtils.logD("setProductKey gameProductId:"+ gameProductId + ";realProductId;" + realProductId);
		SharedPreferences preference = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// The mapping is kept in the same file as the order lists, keyed directly by the real
		// product ID; a later call for the same real ID overwrites the earlier one.
		editor.putString(realProductId, gameProductId);
		editor.commit();
	}

	public static String getGameProductId(Context context, String realProductId) {
		FTSDKUtils.logD("getGameProductId realProductId:" + realProductId);
		SharedPreferences preference = context.getSharedPreferences("uu_sdk_products", Context.MODE_PRIVATE);
		// Gives "" when setProductKey was never called for this real ID.
		return preference.getString(realProductId, "");
	}

	public static String getUrl(Context context, String key) {
		SharedPreferences preference = context.getSharedPreferences("gameuu_url", Context.MODE_PRIVATE);
		// Reads from the "gameuu_url" file; the "" default means a missing key also gives "".
		String value = preference.getString(key, "");
		if (TextUtils.isEmpty(value))
			return "";
		else
			return value;
	}

}
