/*
 * Keeps the activity and channel given to init, and forwards start, restart, stop, new-intent and
 * activity-result events to UnionGameSDK while that activity is set. ChannelonDestroy clears the
 * activity, so later events are ignored. The SDK's init result is kept in mInitResult for the
 * engine to read through GetInitResult, and a result arriving after that read is pushed to the
 * engine through RelayNative instead. ChannelExit lets the channel's exit flow choose between
 * killing the process and showing the game's exit hint.
 */
package com.Tq.CQ2ClientAndroid;

import android.app.Activity;
import android.content.Intent;

import com.Tq.C3Engine.RelayNative;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;

/*
 * 功能：渠道适配
 * 把Activity交给渠道SDK(UnionGameSDK): 初始化、生命周期、退出
 * onResume/onPause/onDestroy由Activity自己交给UnionGameSDK
 */
public class ChannelAdapter {

	public static final int INIT_PENDING = -1;	// 渠道初始化结果未返回

	private static Activity		mActivity = null;
	private static String		mStrChannel = null;
	private static int			mInitResult = INIT_PENDING;
	/**
	 * Set once GetInitResult has been called; it tells the init callback whether it must forward
	 * the result itself.
	 */
	private static boolean		mInitResultRead = false;

	public static void init(Activity activity, String strChannel)
	{
		mActivity = activity;
		mStrChannel = strChannel;
		// Resetting here makes a repeated init report its own result afresh.
		mInitResult = INIT_PENDING;
		mInitResultRead = false;
		UnionGameSDK.onCreate(activity, null);
		UnionGameSDK.init(activity, new UnionCallback<Void>() {
			@Override
			public void callback(int code, Void arg) {
				BaseCode.LogMsg(String.format("ChannelAdapter init channel:%s ret:%d", mStrChannel, code));
				mInitResult = code;
				// 渲染已启动并已取走未决结果时, 把迟到的结果交给引擎
				if (mInitResultRead)
				{
					RelayNative.nativeChannelCommonSdkOnInit(code);
				}
			}
		});
	}

	public static int GetInitResult()
	{
		// If the SDK has not answered yet, the caller gets INIT_PENDING and the later callback
		// delivers the real code.
		mInitResultRead = true;
		return mInitResult;
	}

	public static void ChannelonStart()
	{
		if (mActivity != null)
		{
			UnionGameSDK.onStart(mActivity);
		}
	}

	public static void ChannelonRestart()
	{
		if (mActivity != null)
		{
			UnionGameSDK.onRestart(mActivity);
		}
	}

	public static void ChannelonStop()
	{
		if (mActivity != null)
		{
			UnionGameSDK.onStop(mActivity);
		}
	}

	public static void ChannelonResume()
	{
	}

	public static void ChannelonPause()
	{
	}

	public static void ChannelonDestroy()
	{
		// After this, every forwarding method and the SDK path of ChannelExit are skipped.
		mActivity = null;
	}

	public static void ChannelonNewIntent(Intent intent)
	{
		if (mActivity != null)
		{
			UnionGameSDK.onNewIntent(mActivity, intent);
		}
	}

	public static void ChannelonActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (mActivity != null)
		{
			UnionGameSDK.onActivityResult(mActivity, requestCode, resultCode, data);
		}
	}

	// 返回键: 渠道有自己的退出界面并确认时结束进程, 否则弹出游戏的退出提示框
	public static void ChannelExit()
	{
		final CQ2ClientActivity activity = CQ2ClientActivity.Instance();
		if (mActivity == null)
		{
			if (activity != null)
			{
				activity.onHintBox(CQ2ClientActivity.ON_HINT_EXIT);
			}
			return;
		}
		UnionGameSDK.exitGame(mActivity, new UnionCallback<Boolean>() {
			@Override
			public void callback(int code, Boolean bExit) {
				BaseCode.LogMsg(String.format("ChannelExit ret:%d exit:%s", code, bExit));
				// Only code 0 together with an explicit true exits; a null or false flag, or any
				// other code, falls back to the hint box.
				if (code == 0 && Boolean.TRUE.equals(bExit))
				{
					android.os.Process.killProcess(android.os.Process.myPid());
					return;
				}
				activity.onHintBox(CQ2ClientActivity.ON_HINT_EXIT);
			}
		});
	}
}
