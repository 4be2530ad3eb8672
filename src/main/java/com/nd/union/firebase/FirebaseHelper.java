/*
 * Initializes Firebase at runtime through reflection, so the Firebase SDK stays optional.
 * initialize checks that FirebaseApp is on the classpath and reads google-services.json from
 * assets. parseServicesConfig then turns the client entry matching the app's package name into a
 * map of option values. Those values go in order to a FirebaseOptions constructor and then to
 * FirebaseApp.initializeApp, unless getApps already reports an app. A missing SDK, asset or
 * matching client ends the call early instead of throwing.
 */
package com.nd.union.firebase;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.union.util.LogUtils;
import com.nd.union.util.ReflectUtils;
import com.nd.union.util.UnionTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseHelper {
	
	public static void initialize(Context context) { 
		if(!isFirebaseAvailable()) {
			return;
		}
		 
		String jsonStr = UnionTool.readAssets(context, "google-services.json");
		if (TextUtils.isEmpty(jsonStr)) {
			LogUtils.w("The google-services.json file does not exist in the assets folder");
			return;
		}
		
		Map<String, String> options = null;
		try {
			// Malformed JSON, or a missing required key read with getJSONObject or getJSONArray,
			// raises JSONException, which ends up here.
			options = parseServicesConfig(context, jsonStr);
		} catch (Exception e) {
			LogUtils.w("Check if the google-services.json file is correct");
			return;
		}
		
		// A null result means no client entry matched this app's package name.
		if (options == null) {
			LogUtils.w("Check if the google-services.json file is correct");
			return;
		}
		
		Object list = ReflectUtils.callStaticReflectMethod("com.google.firebase.FirebaseApp", "getApps", new Class[]{Context.class}, context);
		List<?> apps = null;
		if (list != null && list instanceof List) {
			apps = (List<?>) list;
		}
		
		// If an app is already registered, initializeApp is not called a second time.
		if (apps != null && !apps.isEmpty()) {
			Log.i("NdFirebaseHelper", "FirebaseApp has initialization successful");	
			return;
		}
		
		// The argument order must match the seven-String constructor, and each key must match one
		// put by parseServicesConfig.
		Object firebaseOptions = ReflectUtils.constructReflectObject("com.google.firebase.FirebaseOptions", new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class}, 
				options.get("ApplicationId"), options.get("ApiKey"), options.get("DatabaseUrl"), options.get("GaTrackingId"), options.get("GcmSenderId"), options.get("StorageBucket"), options.get("ProjectId"));

		Object firebase = null;
		try {
			// Class.forName here can throw ClassNotFoundException, which the catch below covers.
			firebase = ReflectUtils.callStaticReflectMethod("com.google.firebase.FirebaseApp", "initializeApp", new Class[]{Context.class, Class.forName("com.google.firebase.FirebaseOptions")}, context, firebaseOptions);
			if (firebase != null) {
				Log.i("NdFirebaseHelper", "FirebaseApp initialization successful");
			} else {
				Log.i("NdFirebaseHelper", "FirebaseApp initialization unsuccessful");
				return;
			}
		} catch (Exception e) {
			Log.i("NdFirebaseHelper", "FirebaseApp appear Exception");
			e.printStackTrace();
		}
	}
	
	// 包名配置
	private static String getClientPackageName(JSONObject client) {
		try {
			JSONObject info = client.getJSONObject("android_client_info");
			if (info != null) {
				// A missing package_name yields an empty string, which never equals a real package
				// name.
				return info.optString("package_name", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
	
	// 判断是否有包含fisebase依赖包
	private static boolean isFirebaseAvailable() {
		boolean isAvailable = false;
		try {
			Class.forName("com.google.firebase.FirebaseApp");
			isAvailable = true;
		} catch (Exception e) {
		}
		return isAvailable;
	}

	// 获取配置信息
	private static Map<String, String> parseServicesConfig(Context context, String services) throws Exception {
		String appPackageName = context.getPackageName();
		if (TextUtils.isEmpty(appPackageName)) {
			return new HashMap<>();
		}
		
		JSONObject json = new JSONObject(services);
		JSONObject project = json.getJSONObject("project_info");
		JSONArray client = json.getJSONArray("client");
		JSONObject item = null;
		// item is reset to null on each mismatch, so after the loop a non-null item means a match.
		// For example, with clients "a.b" and "c.d" and app "c.d", index 0 resets item and index 1
		// breaks.
		if (client != null && client.length() > 0) {
			for (int i = 0; i < client.length(); i++) {
				item = client.getJSONObject(i);
				String packageName = FirebaseHelper.getClientPackageName(item.getJSONObject("client_info"));
				if (appPackageName.equals(packageName)) {
					break;
				} else {
					item = null;
				}
			}
		}

		if (item == null) {
			return null;
		}

		String googleAppId = item.getJSONObject("client_info").optString("mobilesdk_app_id");
		// Only the first api_key entry is read, and an empty array throws.
		String apiKey = item.getJSONArray("api_key").getJSONObject(0).optString("current_key");
		String databaseUrl = project.optString("firebase_url");
		// The project number is used as the GCM sender id.
		String gcmSenderId = project.optString("project_number");
		String storageBucket = project.optString("storage_bucket");
		String projectId = project.optString("project_id");

		Map<String, String> options = new HashMap<>();
		options.put("ProjectId", projectId);
		// No tracking id is read from the file, so it is always empty.
		options.put("GaTrackingId", "");
		options.put("ApiKey", apiKey);
		options.put("ApplicationId", googleAppId);
		options.put("DatabaseUrl", databaseUrl);
		options.put("GcmSenderId", gcmSenderId);
		options.put("StorageBucket", storageBucket);
		
		return options;
	}

	
	
}
