/*
 * Turns SDK lifecycle moments (initialisation, device fingerprint token, login, logout, charge,
 * payment notification, exit and in-game progress) into analytics event Bundles and passes them to
 * the given IGameSDK under the message name "onStandarEvent". A reporting method does nothing
 * unless both context and gameSDK are non-null; otherwise it fills category, eventCode and
 * eventName and puts an "extra" string, which is either a raw value or a JSON object rendered with
 * toString(). JSON building errors are caught and ignored, so the event still goes out with
 * whatever fields were added before the failure. logTrackEvent maps game-side event types to fixed
 * codes, sends "startHeart" and "stopHeart" around entering and leaving the game, and routes
 * unknown types to UnionGameSDK's "onEvent" channel when the caller's scope allows it.
 */
package com.nd.union.analy;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.union.IGameSDK;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.util.LogUtils;

import org.json.JSONObject;

/**
 * Holds no state and all members are static, so no instance or setup is needed before calling a
 * method.
 */
public class AnalyHelper {

	/**
	 * Builds the role payload shared by the role-related branches of logTrackEvent; a null bundle
	 * yields "{}".
	 */
	private static String getRoleJson(Bundle bundle) {
		JSONObject json = new JSONObject();
		if (bundle != null) {
			try {
				// Bundle.get returns null for an absent key, and JSONObject.put with a null value
				// stores nothing, so missing role fields are left out rather than written as null;
				// if one put throws, the keys already added are kept and the later ones are
				// skipped.
				json.put("serverId", bundle.get("serverId"));
				json.put("serverName", bundle.get("serverName"));
				json.put("roleId", bundle.get("roleId"));
				json.put("roleName", bundle.get("roleName"));
				json.put("roleLevel", bundle.get("roleLevel"));
			} catch (Exception e) {

			}
		}
		return json.toString();
	}

	/**
	 * Reports the start of a charge; with a null unionPayInfo the payload carries only userId.
	 */
	public static void logCharge(Context context, IGameSDK gameSDK, String userId, UnionPayInfo unionPayInfo){
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "充值");
			bundle.putString("eventCode", "sdk_recharge");
			bundle.putString("eventName", "开始充值");

			JSONObject json = new JSONObject();
			try {
				json.put("userId", userId);
				if(unionPayInfo != null) {
					json.put("productName", unionPayInfo.productName);
					json.put("serverId", unionPayInfo.serverId);
					json.put("roleId", unionPayInfo.roleId);
					json.put("productId", unionPayInfo.productId);
					json.put("productList",unionPayInfo.productList);
					// A positive amount is used as given; otherwise amount is derived as price
					// times count, e.g. amount 0, price 6, count 3 gives 18.
					json.put("amount", (unionPayInfo.amount > 0 ? unionPayInfo.amount : (unionPayInfo.price * unionPayInfo.count)));
				}
			} catch (Exception e) {

			}

			bundle.putString("extra", json.toString());
			// The final argument of every sendMessage call in this class is null, and its return
			// value is never read, so reporting is fire-and-forget.
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	/**
	 * Payload is userId plus the numeric error code and message, in the same "code"/"msg" shape
	 * used by the other failure events here.
	 */
	public static void logCreateOrderFail(Context context, IGameSDK gameSDK, String userId, int errCode, String msg){
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "充值");
			bundle.putString("eventCode", "sdk_create_order_fail");
			bundle.putString("eventName", "下单失败");

			JSONObject json = new JSONObject();
			try {
				json.put("userId", userId);
				json.put("code", errCode);
				json.put("msg", msg);
			} catch (Exception e) {

			}

			bundle.putString("extra", json.toString());
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	/**
	 * Unlike logCharge, the order fields come in as separate arguments rather than from a
	 * UnionPayInfo.
	 */
	public static void logCreateOrderSuccess(Context context, IGameSDK gameSDK, String userId, String orderId,
											 String serverId, String roleId, String productId){
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "充值");
			bundle.putString("eventCode", "sdk_create_order_success");
			bundle.putString("eventName", "下单成功");

			JSONObject json = new JSONObject();
			try {
				json.put("userId", userId);
				json.put("orderId", orderId);
				json.put("serverId", serverId);
				json.put("roleId", roleId);
				json.put("productId", productId);
			} catch (Exception e) {

			}

			bundle.putString("extra", json.toString());
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	public static void logGetDeviceTokenFail(Context context, IGameSDK gameSDK, int errCode, String msg){
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "初始化");
			bundle.putString("eventCode", "sdk_get_device_token_fail");
			bundle.putString("eventName", "设备指纹Token获取失败");

			JSONObject json = new JSONObject();
			try {
				json.put("code", errCode);
				json.put("msg", msg);
			} catch (Exception e) {

			}

			bundle.putString("extra", json.toString());
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	/**
	 * Here "extra" is the raw device token string, not a JSON object, so consumers of this event
	 * must not parse it as JSON.
	 */
	public static void logGetDeviceTokenSuccess(Context context, IGameSDK gameSDK, String deviceToken){
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "初始化");
			bundle.putString("eventCode", "sdk_get_device_token_success");
			bundle.putString("eventName", "设备指纹Token获取成功");

			bundle.putString("extra", deviceToken);
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	/**
	 * The sid argument is reported under the "userId" key; the fail and success variants below do
	 * the same.
	 */
	public static void logGetUnionToken(Context context, IGameSDK gameSDK, String sid){
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "登录");
			bundle.putString("eventCode", "sdk_get_union_token");
			bundle.putString("eventName", "请求UniToken");

			JSONObject json = new JSONObject();
			try {
				json.put("userId", sid);
			} catch (Exception e) {

			}

			bundle.putString("extra", json.toString());

			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	public static void logGetUnionTokenFail(Context context, IGameSDK gameSDK, String sid, int errCode, String msg){
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "登录");
			bundle.putString("eventCode", "sdk_get_unitoken_fail");
			bundle.putString("eventName", "请求UniToken失败");

			JSONObject json = new JSONObject();
			try {
				json.put("userId", sid);
				json.put("code", errCode);
				json.put("msg", msg);
			} catch (Exception e) {

			}

			bundle.putString("extra", json.toString());

			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	public static void logGetUnionTokenSuccess(Context context, IGameSDK gameSDK, String sid, String unionToken){
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "登录");
			bundle.putString("eventCode", "sdk_get_unitoken_success");
			bundle.putString("eventName", "请求UniToken成功");

			JSONObject json = new JSONObject();
			try {
				json.put("userId",  sid);
				json.put("unionToken", unionToken);
			} catch (Exception e) {

			}

			bundle.putString("extra", json.toString());
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	/**
	 * "extra" is the plain SDK name; logLogin, logLogout, logOnInitSuccess and logSwitchAccount
	 * likewise pass a bare version string.
	 */
	public static void logInit(Context context, IGameSDK gameSDK, String sdkName) {
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "初始化");
			bundle.putString("eventCode", "sdk_init_channel");
			bundle.putString("eventName", "开始初始化SDK");
			bundle.putString("extra", sdkName);
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	public static void logLogin(Context context, IGameSDK gameSDK, String sdkVersion) {
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "登录");
			bundle.putString("eventCode", "sdk_login");
			bundle.putString("eventName", "开始登录");
			bundle.putString("extra", sdkVersion);

			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
			// The debug log runs only after sendMessage returns, and only when the null checks
			// passed.
			LogUtils.d("AnalyHelper logLogin");
		}
	}

	public static void logLogout(Context context, IGameSDK gameSDK, String sdkVersion) {
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "注销");
			bundle.putString("eventCode", "sdk_logout");
			bundle.putString("eventName", "注销登录");
			bundle.putString("extra", sdkVersion);
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	public static void logOnChargeCancel(Context context, IGameSDK gameSDK, String userId) {
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "充值");
			bundle.putString("eventCode", "sdk_recharge_cancel");
			bundle.putString("eventName", "充值取消");
			JSONObject json = new JSONObject();
			try {
				json.put("userId",  userId);
			} catch (Exception e) {

			}

			bundle.putString("extra", json.toString());
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	/**
	 * Same payload shape as logCreateOrderFail, but the event code marks a failed charge rather
	 * than a failed order.
	 */
	public static void logOnChargeFail(Context context, IGameSDK gameSDK, String userId, int errorCode, String errorMsg) {
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "充值");
			bundle.putString("eventCode", "sdk_recharge_fail");
			bundle.putString("eventName", "充值失败");
			JSONObject json = new JSONObject();
			try {
				json.put("userId",  userId);
				json.put("code", errorCode);
				json.put("msg",  errorMsg);
			} catch (Exception e) {

			}
			bundle.putString("extra", json.toString());
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	public static void logOnChargeSuccess(Context context, IGameSDK gameSDK, String userId, String orderId) {
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "充值");
			bundle.putString("eventCode", "sdk_recharge_success");
			bundle.putString("eventName", "充值成功");
			JSONObject json = new JSONObject();
			try {
				json.put("userId",  userId);
				json.put("orderId", orderId);
			} catch (Exception e) {

			}
			bundle.putString("extra", json.toString());
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	public static void logOnExitGame(Context context, IGameSDK gameSDK, String extra) {
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "退出");
			bundle.putString("eventCode", "sdk_exit");
			bundle.putString("eventName", "退出应用");
			bundle.putString("extra", extra);
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	public static void logOnInitFail(Context context, IGameSDK gameSDK, int errCode, String errMsg) {
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "初始化");
			bundle.putString("eventCode", "sdk_init_channel_fail");
			bundle.putString("eventName", "初始化SDK失败");

			JSONObject json = new JSONObject();
			try {
				json.put("code", errCode);
				json.put("msg", errMsg);
			} catch (Exception e) {

			}

			bundle.putString("extra", json.toString());
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	public static void logOnInitSuccess(Context context, IGameSDK gameSDK, String sdkVersion) {
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "初始化");
			bundle.putString("eventCode", "sdk_init_channel_success");
			bundle.putString("eventName", "初始化SDK成功");
			bundle.putString("extra", sdkVersion);
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	public static void logOnLoginCancel(Context context, IGameSDK gameSDK, String extra) {
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "登录");
			bundle.putString("eventCode", "sdk_login_cancel");
			bundle.putString("eventName", "登录取消");
			bundle.putString("extra", extra);
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	public static void logOnLoginFail(Context context, IGameSDK gameSDK, int errCode, String errMsg) {
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "登录");
			bundle.putString("eventCode", "sdk_login_fail");
			bundle.putString("eventName", "登录失败");

			JSONObject json = new JSONObject();
			try {
				json.put("code", errCode);
				json.put("msg", errMsg);
			} catch (Exception e) {

			}

			bundle.putString("extra", json.toString());
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	/**
	 * If userInfo.extra parses as a JSON object, its fields become the top level of the payload;
	 * otherwise it is wrapped under an "extra" key.
	 */
	public static void logOnLoginSuccess(Context context, IGameSDK gameSDK, UnionUserInfo userInfo) {
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "登录");
			bundle.putString("eventCode", "sdk_login_success");
			bundle.putString("eventName", "登录成功");
			JSONObject json = null;
			try{
				// A parse failure is swallowed on purpose, leaving json null so the fallback below
				// takes over.
				json = new JSONObject(userInfo.extra);
			}catch (Exception e){}
			try {
				// extra is not JSON: wrap it as a plain value
				if (json == null) {
					json =new JSONObject();
					json.put("extra", userInfo.extra);
				}
				// userId is written last, so it replaces any "userId" field that came from the
				// parsed extra.
				json.put("userId", userInfo.accountId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// json is non-null here in every path, because the fallback assigns a new object
			// before its first put can throw.
			bundle.putString("extra", json.toString());
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	public static void logOnSendMessage(Context context, IGameSDK gameSDK, String message) {

	}

	/**
	 * The payload always carries code 0; the failure detail travels only in "msg".
	 */
	public static void logPayNotifyFail(Context context, IGameSDK gameSDK, String userId, String reason) {
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "充值");
			bundle.putString("eventCode", "sdk_pay_notify_fail");
			bundle.putString("eventName", "支付通知失败");

			JSONObject json = new JSONObject();
			try {
				String orderId = "";
				String gpOrderId = "";
				String msg = "";

				// A non-empty reason must be a JSON object; a missing "msg", "orderId" or
				// "gpOrderId" is sent empty.
				if(!TextUtils.isEmpty(reason)){
					// If reason is non-empty but not valid JSON this constructor throws, the catch
					// skips every put below, and the event is sent with "extra" equal to "{}".
					JSONObject jsonReason = new JSONObject(reason);
					orderId = jsonReason.optString("orderId", "");
					gpOrderId = jsonReason.optString("gpOrderId", "");
					msg = jsonReason.optString("msg", "");
				}

				// Fields are written only after parsing succeeds, so they are either all present
				// or, after a parse error, all absent.
				json.put("code", 0);
				json.put("msg", msg);
				json.put("orderId", orderId);
				json.put("gpOrderId", gpOrderId);
				json.put("userId", userId);
			} catch (Exception e) {

			}

			bundle.putString("extra", json.toString());
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	/**
	 * 发送支付结果通知成功
	 * */
	public static void logPayNotifySuccess(Context context, IGameSDK gameSDK, String userId, String payResult) {
		// Same parse-then-fill pattern as logPayNotifyFail: a non-JSON payResult leaves "extra" as
		// "{}", dropping userId too, while an empty one yields userId with two empty ids.
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "充值");
			bundle.putString("eventCode", "sdk_pay_notify_success");
			bundle.putString("eventName", "支付通知成功");

			JSONObject json = new JSONObject();
			try {
				String orderId = "";
				String gpOrderId = "";
				if(!TextUtils.isEmpty(payResult)){
					JSONObject jsonResult = new JSONObject(payResult);
					orderId = jsonResult.optString("orderId", "");
					gpOrderId = jsonResult.optString("gpOrderId", "");
				}
				json.put("userId", userId);
				json.put("orderId", orderId);
				json.put("gpOrderId", gpOrderId);
			} catch (Exception e) {

			}

			bundle.putString("extra", json.toString());
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	public static void logSendMessage(Context context, IGameSDK gameSDK, String message) {

	}

	public static void logSwitchAccount(Context context, IGameSDK gameSDK, String sdkVersion) {
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "登录");
			bundle.putString("eventCode", "sdk_switch_account");
			bundle.putString("eventName", "切换账号");
			bundle.putString("extra", sdkVersion);
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	/**
	 * eventType picks one fixed code and name; extra supplies optional details and, for unknown
	 * types, the custom event body and its scope.
	 */
	public static void logTrackEvent(Context context, IGameSDK gameSDK, String userId, String eventType, Bundle extra) {
		if (context != null && gameSDK != null) {
			Log.d("logTrackEvent", "eventType=" + eventType);
			String eventCode = "";
			String eventName = "";
			// Default payload for recognised types whose branch adds no details, such as the
			// update check or server selection.
			String extraJson = "{}";

			if ("unzip_game_begin".equals(eventType)) { // 开始解压游戏包
				eventCode = "sdk_unzip_game_begin";
				eventName = "开始解压游戏包";
			} else if ("unzip_game_completed".equals(eventType)) { // 解压游戏包完成
				eventCode = "sdk_unzip_game_completed";
				eventName = "解压游戏包完成";
				// Duration is added only when the caller supplied it; without it the completed
				// event carries "{}".
				if (extra.containsKey("duration")) {
					JSONObject json = new JSONObject();
					try {
						json.put("duration", extra.getInt("duration", 0));
					} catch (Exception e) {
					}
					extraJson = json.toString();
				}
			} else if ("unzip_game_fail".equals(eventType)) { // 解压游戏包失败
				eventCode = "sdk_unzip_game_fail";
				eventName = "解压游戏包失败";
				JSONObject json = new JSONObject();
				try {
					// Failure events always carry all three fields, using defaults when absent:
					// duration 0, code the string "0", msg empty; getInt also falls back to 0 when
					// the stored value is not an int.
					json.put("duration", extra.getInt("duration", 0));
					json.put("code", extra.getString("code", "0"));
					json.put("msg", extra.getString("msg", ""));
				} catch (Exception e) {
				}
				extraJson = json.toString();
			}
			// 游戏下载事件
			else if ("download_update_check".equals(eventType)) { //检查是否存在更新包
				eventCode = "sdk_download_update_check";
				eventName = "检查是否存在更新包";
			} else if ("download_update_begin".equals(eventType)) { //更新包下载开始
				eventCode = "sdk_download_update_begin";
				eventName = "更新包下载开始";
			} else if ("download_update_completed".equals(eventType)) { //更新包下载完成
				eventCode = "sdk_download_update_completed";
				eventName = "更新包下载完成";
				if (extra.containsKey("duration")) {
					JSONObject json = new JSONObject();
					try {
						json.put("duration", extra.getInt("duration", 0));
					} catch (Exception e) {
					}
					extraJson = json.toString();
				}
			} else if ("download_update_fail".equals(eventType)) { //更新包下载失败
				eventCode = "sdk_download_update_fail";
				eventName = "更新包下载失败";
				JSONObject json = new JSONObject();
				try {
					json.put("duration", extra.getInt("duration", 0));
					json.put("code", extra.getString("code", "0"));
					json.put("msg", extra.getString("msg", ""));
				} catch (Exception e) {
				}
				extraJson = json.toString();
			}
			else if ("show_login_game".equals(eventType)) { //到达游戏登录界面
				eventCode = "sdk_show_login_game";
				eventName = "到达游戏登录界面";
			} else if ("select_server".equals(eventType)) { //选择区服
				eventCode = "sdk_select_server";
				eventName = "选择区服";
			} else if ("show_enter_game".equals(eventType)) { //准备进入游戏界面
				eventCode = "sdk_show_enter_game";
				eventName = "准备进入游戏界面";
			} else if ("create_role".equals(eventType)) { //创建角色
				// Role events take server and role fields from extra, so callers are expected to
				// use the key names read by getRoleJson.
				extraJson = getRoleJson(extra);
				eventCode = "sdk_create_role";
				eventName = "创建角色";
			} else if ("enter_game".equals(eventType)) { //进入游戏
				extraJson = getRoleJson(extra);

				// The "startHeart" message is sent before the enter-game event itself, so the
				// heartbeat request precedes the analytics event.
				gameSDK.sendMessage(context, "startHeart", null, null);

				eventCode = "sdk_enter_game";
				eventName = "进入游戏";
			} else if ("user_guide".equals(eventType)) { //新手引导
				extraJson = getRoleJson(extra);
				eventCode = "sdk_user_guide";
				eventName = "新手引导";
			} else if ("upgrade_level".equals(eventType)) { //升级角色
				extraJson = getRoleJson(extra);
				eventCode = "sdk_upgrade_role";
				eventName = "升级角色";
			} else if ("back_login_game".equals(eventType)) { //退回登录界面
				extraJson = getRoleJson(extra);

				// Mirrors enter_game: "stopHeart" is sent before the back-to-login event is
				// reported.
				gameSDK.sendMessage(context, "stopHeart", null, null);

				eventCode = "sdk_back_login_game";
				eventName = "退回登录界面";
			}

			// Any recognised eventType sets a non-empty code, so an empty code here means the type
			// matched no branch.
			if (!TextUtils.isEmpty(eventCode)) {
				Bundle bundle = new Bundle();
				bundle.putString("category", "游戏事件");
				bundle.putString("eventCode", eventCode);
				bundle.putString("eventName", eventName);
				// Unlike the other events in this class, userId goes in a separate Bundle key, not
				// inside the "extra" JSON.
				bundle.putString("userId", userId);
				bundle.putString("extra", extraJson);
				gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
			} else {
				// trackEventScope is a comma-separated list, e.g. "Other,NdAnalytics" gives two
				// tokens and matches.
				String scopeStr = extra.getString("trackEventScope", "");
				String[] scopes = null;
				if (!TextUtils.isEmpty(scopeStr)) {
					// Tokens are not trimmed, so "Other, NdAnalytics" yields " NdAnalytics", which
					// matches neither accepted value; that event is dropped unless another token
					// hits.
					scopes = scopeStr.split(",");
				}
				boolean bHit = false;
				if (scopes != null && scopes.length > 0) {
					for (String scope : scopes) {
						// The comparison is exact and case-sensitive; the first matching token
						// ends the scan.
						if ("NdAnalytics".equals(scope) || "All".equals(scope)) {
							bHit = true;
							break;
						}
					}
				}
				if (bHit) {
					// 自定义事件
					extra.putString("eventCode", eventType);
					if (!extra.containsKey("eventName")) {
						// Defaults are added only when the caller left them out, e.g. eventType
						// "buy_item" gets eventName "buy_item_name"; an existing name or category
						// is kept.
						extra.putString("eventName", eventType + "_name");
					}
					if (!extra.containsKey("category")) {
						extra.putString("category", "category");
					}
					// Custom events go through the static UnionGameSDK.sendMessage under
					// "onEvent", not through the gameSDK argument used for the standard events.
					UnionGameSDK.sendMessage(context, "onEvent", extra, null);
				}
			}
		}
	}

	/**
	 * 上报设备指纹token
	 * */
	public static void logUploadDeviceToken(Context context, IGameSDK gameSDK, String deviceToken) {
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "初始化");
			bundle.putString("eventCode", "sdk_upload_device_token");
			bundle.putString("eventName", "上报设备指纹Token");

			// As in logGetDeviceTokenSuccess, the token is sent as a raw string rather than as
			// JSON.
			bundle.putString("extra", deviceToken);

			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	public static void logUploadDeviceTokenFail(Context context, IGameSDK gameSDK, int errCode, String errMsg){
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "初始化");
			bundle.putString("eventCode", "sdk_upload_device_token_fail");
			bundle.putString("eventName", "上报设备指纹Token失败");

			JSONObject json = new JSONObject();
			try {
				json.put("code", errCode);
				json.put("msg", errMsg);
			} catch (Exception e) {

			}

			bundle.putString("extra", json.toString());
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}

	/**
	 * Only the dsid value is reported, wrapped in a JSON object; a null dsid leaves the object
	 * empty, so "extra" becomes "{}".
	 */
	public static void logUploadDeviceTokenSuccess(Context context, IGameSDK gameSDK, String dsid) {
		if (context != null && gameSDK != null) {
			Bundle bundle = new Bundle();
			bundle.putString("category", "初始化");
			bundle.putString("eventCode", "sdk_upload_device_token_success");
			bundle.putString("eventName", "上报设备指纹Token成功");

			JSONObject json = new JSONObject();
			try {
				json.put("dsid", dsid);
			} catch (Exception e) {

			}

			bundle.putString("extra", json.toString());
			gameSDK.sendMessage(context, "onStandarEvent", bundle, null);
		}
	}
}
