/*
 * Drives in-app payment on top of the Pay library and the server calls in RequestFacade. pay picks
 * the channel: without app info, or with channel display off, it goes straight to google_play.
 * Otherwise it creates a server order and, by response type, shows a PaymentDialog, uses the first
 * channel or falls back to google_play. payWithChannel fetches charge data, adds order details as
 * extra info, hands it to Pay.doPay and logs analytics. A non-success result from pay's wrapper
 * can start order status polling through queryOrderStatus, OrderQueryCallback and QueryRetryTask,
 * which share the static queryAttempts counter and payNotifyListener.
 */
package com.nd.overseas.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.net.RequestFacade;
import com.nd.overseas.http.model.OrderItem;
import com.nd.overseas.http.model.OrderListResponse;
import com.nd.overseas.mvp.view.PaymentDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.OnPayNotifyListener;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.CallBack;
import com.nd.paysdk.IExtraActionCallBack;
import com.nd.paysdk.Pay;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class PaymentFacade {
	
	/**
	 * Set by setPayNotifyListener and read by pay's wrapper and by OrderQueryCallback; while it is
	 * null, those paths send no success or failure notice.
	 */
	static OnPayNotifyListener payNotifyListener;
	
	/**
	 * 触发本地支付订单
	 */
	public static void postLocalPayOrder(final Context context){
		// Sends a named action to Pay; the result bundle is ignored.
		Bundle params = new Bundle();
		params.putString("action", "postLocalPayOrder");
		Pay.extraAction(context, params, new IExtraActionCallBack() {
			
			@Override
			public void onResult(Bundle extraResults) {
				
			}
		});
	}
	
	/**
	 * Serializes the channel and order details into the JSON text used both as the notify-listener
	 * payload and as the charge extra info. With null payInfo only the channel is written; an
	 * exception from put is printed and the fields written so far are still returned.
	 */
	static String buildPayInfoJson(String channel, NdPayInfo payInfo) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("channel", channel);
			if (payInfo != null) {
				jo.put("serverId", payInfo.getServerId());
				jo.put("roleId", payInfo.getRoleId());
				jo.put("orderId", payInfo.getCooOrderSerial());
				jo.put("productId", payInfo.getProductId());
				jo.put("productList", payInfo.getProductList());
				jo.put("productName", payInfo.getProductName());
				jo.put("description", payInfo.getPayDescription());
				jo.put("region", payInfo.getRegion());
				jo.put("currency", payInfo.getCurrency());
				jo.put("price", payInfo.getProductPrice());
				// Uses the explicit amount when it is positive, otherwise price times count:
				// amount 0, price 6 and count 2 give 12.
				jo.put("amount", payInfo.getProductAmount() > 0 ? payInfo.getProductAmount() : payInfo.getProductPrice() * payInfo.getProductCount());
				jo.put("count", payInfo.getProductCount());
				jo.put("extra", payInfo.getCustomData());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
	
	/**
	 * 初始化支付库
	 * @param debugMode true=测试环境，false=正式环境
	 */
	public static void initPaySdk(final Context context, final boolean debugMode) {
		Bundle params = new Bundle();
		params.putBoolean("isDebug", debugMode);
		Pay.initSdk(context, new CallBack() {
			
			@Override
			public void callback(boolean result) {

			}
		}, params);
	}
		
	public static void pay(final Context context, final NdPayInfo payInfo, final PayCallBack payCallBack) {
		// Without app info, or when the app turns channel display off, payment goes straight to
		// google_play with the caller's own callback, so no order polling or payNotifyListener
		// notice follows.
		NdAppInfo ndAppInfo = NdInternalSdk.getInstance().getAppInfo();
		if (ndAppInfo != null) {
			Log.d("HW_NdSDK", "showPaymentChannel=" + ndAppInfo.isShowPaymentChannel()); // 是否显示第三方支付渠道，true=显示，false=不显示，走google支付
			if (!ndAppInfo.isShowPaymentChannel()) {
				payWithChannel(context, "google_play", "", payInfo, payCallBack, null);
				return;
			}
		} else {
			payWithChannel(context, "google_play", "", payInfo, payCallBack, null);
			return;
		}		
		
		final PayCallBack payCallBackWrapper = new PayCallBack() {

			@Override
			public void onComplete(ChargeInfo chargeInfo, PayState state, int errorCode, String errDesc) {
				// Each finished payment starts a new polling round, so the counter restarts here
				// before any query.
				queryAttempts = 0;
				
				// Polling needs a non-success state, a channel and a server order serial to query;
				// otherwise the result goes straight to the caller and to the listener.
				if (state != PayState.Success 
						&& chargeInfo != null 
						&& !TextUtils.isEmpty(chargeInfo.getChannel()) 
						&& payInfo != null 
						&& !TextUtils.isEmpty(payInfo.getNdOrderSerial())) {
					queryOrderStatus(context, payCallBack, chargeInfo, payInfo, state, errorCode, errDesc);
					return;
				} 
				if (payCallBack != null) {
					payCallBack.onComplete(chargeInfo, state, errorCode, errDesc);
				}
				if (payNotifyListener != null) {
					String channel = (chargeInfo != null) ? chargeInfo.getChannel() : "";
					if (state == PayState.Success) {
						payNotifyListener.onSuccess(buildPayInfoJson(channel, payInfo));
					} else {
						payNotifyListener.onFail(buildPayInfoJson(channel, payInfo));
					}
				}
			}			
		};
		
		// The loading dialog needs an Activity; the type 1 branch below also requires context to
		// be one.
		if (context instanceof Activity) {
			DialogManager.showLoadingDialog((Activity) context);
		}		
		// isMerge is 1 when a product list is present and 0 when it is empty or null.
		int isMerge = !TextUtils.isEmpty(payInfo.getProductList()) ? 1 : 0;
		RequestFacade.createOrder(context, payInfo.getProductId(), payInfo.getCurrency(), isMerge, new NdCallbackListener<OrderListResponse>() {

			@Override
			public void callback(int responseCode, OrderListResponse orderListResponse) {
				DialogManager.closeLoadingDialog();				
				if (responseCode == 0) {
					if (orderListResponse != null) {
						// Type 1 with channels lets the user pick in PaymentDialog, and type 0
						// with channels takes the first one; any other answer, including an empty
						// list or a null body, falls back to google_play with the unwrapped
						// callback.
						if (orderListResponse.getType() == 1
								&& orderListResponse.getChannelList() != null && orderListResponse.getChannelList().size() > 0) { // 有支付通道，显示通道列表
							PaymentDialog paymentDialog = new PaymentDialog((Activity) context, orderListResponse.getChannelList(),
									payInfo, payCallBackWrapper);
							paymentDialog.show();
						} else if (orderListResponse.getType() == 0
								&& orderListResponse.getChannelList() != null && orderListResponse.getChannelList().size() > 0) { // 直接使用第一个支付通道
							OrderItem orderItem = orderListResponse.getChannelList().get(0);
							String channel = orderItem.getChannel();
							payWithChannel(context, channel, "", payInfo, payCallBackWrapper, null);
						} else { // 走google支付
							payWithChannel(context, "google_play", "", payInfo, payCallBack, null);
						}
					} else { // 走google支付
						payWithChannel(context, "google_play", "", payInfo, payCallBack, null);
					}
				} else {
					// A failed order request goes through the wrapper with a null ChargeInfo, so
					// it skips polling and reports Fail to the listener with channel "".
					NdToast.httpToast(context, this, Res.string.nd_error_common);
					if (payCallBackWrapper != null) {
						payCallBackWrapper.onComplete(null, PayState.Fail, responseCode, getResult());
					}
				}
			}
		});
	}
	
	public static void hideLoading(Context context) {
		DialogManager.closeLoadingDialog();
	}
	
	/**
	 * Number of queries in the current polling round; queryOrderStatus increments it, pay's
	 * wrapper resets it and OrderQueryCallback compares it with 3.
	 */
	static int queryAttempts;
	
	static void queryOrderStatus(Context context, PayCallBack payCallBack, ChargeInfo chargeInfo, NdPayInfo payInfo, 
			PayState state, int errorCode, String errDesc) {
		// The loading message switches to the query tip only on the first query of a round;
		// context must be an Activity here.
		if (queryAttempts == 0) {
			DialogManager.setLoadingMessage((Activity) context, Res.string.nd_pay_query_order_tips);
		}
		queryAttempts++;
		Log.d("pay", "queryOrderStatusCounter=" + queryAttempts);
		// The query is keyed by the server order serial, which pay's wrapper has already checked
		// is non-empty.
		RequestFacade.queryOrderStatus(context, payInfo.getNdOrderSerial(), new OrderQueryCallback(payCallBack,
				chargeInfo, context, payInfo, errorCode));
	}	
	
	/**
	 * callback, when given, receives the raw server response before any processing; productId is
	 * passed through to RequestFacade.pay.
	 */
	public static void payWithChannel(final Context context, final String channel, String productId, final NdPayInfo payInfo, final PayCallBack payCallBack, final NdCallbackListener<String> callback) {
		final PayCallBack payCallBackWrapper = new PayCallBack() {
			
			@Override
			public void onComplete(ChargeInfo chargeInfo, PayState state, int errorCode, String errDesc) {
				// The wrapper closes the dialog, stamps the computed amount on chargeInfo, logs
				// RECHARGE for Success and FAIL for Fail (other states log nothing), then forwards
				// to payCallBack, which from pay's type 0 branch is pay's own wrapper.
				DialogManager.closeLoadingDialog();
				
				String uin = "";
				if (NdInternalSdk.getInstance().getUserInfo() != null) {
					uin = NdInternalSdk.getInstance().getUserInfo().getUin();
				}
				String amount = "" + (payInfo.getProductAmount() > 0 ? payInfo.getProductAmount() : payInfo.getProductCount() * payInfo.getProductPrice());				
				if (chargeInfo != null) {
					chargeInfo.setAmount(amount);
				}
				
				if (PayState.Success.equals(state)) {
					AnalyticsHelper.purchaseEvent(context, payInfo.getCooOrderSerial(), uin, amount, "RECHARGE", "", payInfo.getServerId(), payInfo.getRoleId());
				} else if (PayState.Fail.equals(state)) {
					AnalyticsHelper.purchaseEvent(context, payInfo.getCooOrderSerial(), uin, amount, "FAIL", "", payInfo.getServerId(), payInfo.getRoleId());
				}
				if (payCallBack != null) {
					payCallBack.onComplete(chargeInfo, state, errorCode, errDesc);
				}
			}
		};		
		
		if (context instanceof Activity) {
			DialogManager.showLoadingDialog((Activity) context);
		}
		Log.d("pay", "channel=" + channel);
		RequestFacade.pay(context, payInfo, channel, context.getPackageName(), productId, new NdCallbackListener<String>() {

			@Override
			public void callback(int responseCode, String chargeData) {
				if (callback != null) {
					callback.callback(responseCode, chargeData);
				}
				
				int amount = payInfo.getProductAmount() > 0 ? payInfo.getProductAmount() : payInfo.getProductCount() * payInfo.getProductPrice(); 
				if (responseCode == 0) {
					Type resultType = new TypeToken<ChargeData>() {
					}.getType();
					Gson gson = new Gson();
					// Adds the buildPayInfoJson output as extra info by parsing and re-serializing
					// ChargeData; on any exception the unmodified string still goes to Pay.doPay.
					try {
						ChargeData item = gson.fromJson(chargeData, resultType);
						item.setExtraInfo(buildPayInfoJson(channel, payInfo));
						chargeData = gson.toJson(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Pay.doPay(context, chargeData, payCallBackWrapper);
					String uin = "";
					if (NdInternalSdk.getInstance().getUserInfo() != null) {
						uin = NdInternalSdk.getInstance().getUserInfo().getUin();
					}
					// The PAY event is logged when the charge is handed over; the wrapper later
					// logs the outcome as RECHARGE or FAIL.
					AnalyticsHelper.purchaseEvent(context, payInfo.getCooOrderSerial(), uin, "" + amount, "PAY", "", payInfo.getServerId(), payInfo.getRoleId());						
				} else if (payCallBackWrapper != null) {
					// A failed charge request builds a ChargeInfo that carries the channel, so
					// that in pay's flow the wrapper chain can still poll the order status.
					ChargeInfo chargeInfo = new ChargeInfo();
					chargeInfo.setChannel(channel);
					chargeInfo.setAmount("" + amount);
					chargeInfo.setSubject(payInfo.getProductName());
					chargeInfo.setBody(payInfo.getPayDescription());
					payCallBackWrapper.onComplete(chargeInfo, PayState.Fail, responseCode, getResult());
				}
			}
		});
	}
	
	/**
	 * Forwards host lifecycle events to Pay.
	 */
	public static void onDestroy(Context context) {
		Pay.onDestroy();
	}

	public static void onResume(Activity context) {
		Pay.onResume(context);
	}
	
	/**
	 * Casts context to Activity, so callers must pass an Activity.
	 */
	public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		Pay.onActivityResult((Activity) context, requestCode, resultCode, data);
	}
	
	/**
	 * 设置日志路径
	 */
	public static void setLogPath(Context context, String path) {
		// Passes the log path to Pay as an action; the result is ignored.
		Bundle params = new Bundle();
		params.putString("action", "setLogPath");
		params.putString("path", path);
		Pay.extraAction(context, params, new IExtraActionCallBack() {
			
			@Override
			public void onResult(Bundle extraResults) {
				
			}
		});
	}
	
	public static void setPayNotifyListener(Context context, OnPayNotifyListener listener) {
		// Replaces the static listener used for this class's own notices, then registers a Pay
		// callback that maps the bundle's success flag and data string to onSuccess or onFail; a
		// null bundle or a null listener is ignored.
		payNotifyListener = listener;
		
		IExtraActionCallBack callBack = new IExtraActionCallBack() {
			
			@Override
			public void onResult(Bundle extraResults) {
				if (extraResults != null) {
					boolean isSuccess = extraResults.getBoolean("success");
					String data = extraResults.getString("data");
					if (listener != null) {
						if (isSuccess) {
							listener.onSuccess(data);
						} else {
							listener.onFail(data);
						}
					}
				}
			}
		};
		
		Bundle params = new Bundle();
		params.putString("action", "setOnPayNotifyListener");
		Pay.extraAction(context, params, callBack);		
	}
	
	public static void querySkuDetail(Context context, String skus, IExtraActionCallBack callBack) {
		// The skus string goes to Pay unchanged, and the caller's callback receives the result
		// bundle.
		Bundle params = new Bundle();
		params.putString("action", "querySkuDetail");
		params.putString("skus", skus);
		Pay.extraAction(context, params, callBack);
	
	}
}
