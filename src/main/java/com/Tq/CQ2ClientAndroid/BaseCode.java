/*
 * Holds helpers shared by the client: debug logging under one tag, a connectivity check, and a
 * remote log. The remote log reads its target address from the assets config and posts the message
 * on a new thread, so the caller never waits on the network.
 */
package com.Tq.CQ2ClientAndroid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.nd.union.util.UnionTool;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/*
 * 功能：公共工具
 * 本地日志、网络检测、远程日志
 */
public class BaseCode {

	private static final String TAG = "CQ2Client";

	public static void LogMsg(String strMsg)
	{
		Log.d(TAG, strMsg);
	}

	public static boolean isNetworkConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
		{
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// The result is null when no network is active, and a network that exists but is not yet
		// connected also counts as offline.
		return info != null && info.isConnected();
	}

	// 远程日志: POST到ChannelConfig.json中"LogUrl"配置的地址, 在后台线程发送
	public static void logToHttp(final String strMsg)
	{
		// The message is logged locally first, so it reaches logcat even when the remote send is
		// skipped for lack of an activity, an unreadable config or an empty address.
		LogMsg(strMsg);
		CQ2ClientActivity activity = CQ2ClientActivity.Instance();
		if (activity == null)
		{
			return;
		}
		final String strUrl;
		try
		{
			// optString gives "" when the key is absent, and the check below then skips the send;
			// any exception while reading or parsing the config also returns without sending.
			strUrl = new JSONObject(UnionTool.readAssets(activity, "ChannelConfig.json")).optString("LogUrl");
		}
		catch (Exception e)
		{
			return;
		}
		if (strUrl.isEmpty())
		{
			return;
		}
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(strMsg.getBytes(StandardCharsets.UTF_8));
					out.close();
					// Reading the response code completes the request, and the status is only
					// logged.
					LogMsg("logToHttp ret:" + conn.getResponseCode());
					conn.disconnect();
				}
				catch (Exception e)
				{
					LogMsg("logToHttp error:" + e);
				}
			}
		}, "logToHttp").start();
	}
}
