/*
 * Runs an analytics session. init copies the config into fields and a post policy, then asks the
 * server for a session through requestUpload. Each record, page and heartbeat method wraps its
 * data in a tracking task and passes it to dispatchEvent. dispatchEvent drops the task for a
 * forbidden type, stores it locally while the shared ConstantParam.sessionId is empty, or else
 * uploads or stores it according to the force flag and the policy. Stored events are flushed on a
 * background thread, one upload at a time, and timed and retry uploads are posted as runnables on
 * one main-looper handler.
 */
package com.nd.analytics.sdk.session;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.analytics.common.utils.LogUtils;
import com.nd.analytics.common.utils.SPSecuredUtils;
import com.nd.analytics.common.utils.ThreadUtils;
import com.nd.analytics.common.utils.TimeUtils;
import com.nd.analytics.common.utils.device.AppInfoUtils;
import com.nd.analytics.common.utils.device.NetworkUtils;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.model.entity.CustomEntity;
import com.nd.analytics.model.entity.PlatformEntity;
import com.nd.analytics.network.request.callback.UploadCallback;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.sdk.config.PostPolicy;
import com.nd.analytics.tracking.task.CustomTrackingTask;
import com.nd.analytics.tracking.task.DetailedTrackingTask;
import com.nd.analytics.tracking.task.ElementTrackingTask;
import com.nd.analytics.tracking.task.ErrorTrackingTask;
import com.nd.analytics.tracking.task.EventCommonTrackingTask;
import com.nd.analytics.tracking.task.FlaggedTrackingTask;
import com.nd.analytics.tracking.task.HeartbeatTrackingTask;
import com.nd.analytics.tracking.task.LabeledTrackingTask;
import com.nd.analytics.tracking.task.PageTrackingTask;
import com.nd.analytics.tracking.task.SessionRequestTask;
import com.nd.analytics.tracking.task.TrackingTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Used through one lazily created instance whose fields are shared with the lifecycle tracker, the
 * runnables and the callbacks that receive this object.
 */
public class SessionManager {
	private static SessionManager instance;

	private PostPolicy postPolicy;


	/** (单位：s)  http请求重试间隔 60s,120s,300s,600s,900s,1800s */
	private static final int[] retryIntervals = {60, 120, 300, 600, 900, 1800};
	/**
	 * Keyed by page event code, which is the activity's simple class name for tracked activities;
	 * created lazily by whichever of startPage or endPage runs first.
	 */
	private Map<String, Long> pageStartTimes;
	/**
	 * Lets startHeartbeat and stopHeartbeat each act only once per change of state; a repeated
	 * call just logs a warning.
	 */
	boolean heartbeatRunning;
	/**
	 * Created lazily on the main looper by whichever scheduling method runs first; every runnable
	 * is posted here, so removeCallbacks always works on the same queue.
	 */
	Handler handler;
	String extra;

	private Runnable heartbeatRunnable;
	private Runnable timedUploadRunnable;
	private Runnable retryUploadRunnable;
	/**
	 * Index into retryIntervals for the next retry delay; init and cancelRetryUpload reset it to
	 * 0.
	 */
	private int retryCount;
	/**
	 * Read and written only through the synchronized accessors, or inside the synchronized block
	 * in uploadDbEvents.
	 */
	private boolean uploading;

	/**
	 * Session id taken from the config and sent with the session request; uploads are gated on
	 * ConstantParam.sessionId instead.
	 */
	private String sessionId;
	String sdkVersion;

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static SessionManager getInstance() {
		if(instance == null) {
			synchronized (SessionManager.class) {
				if(instance == null) {
					instance = new SessionManager();
				}
			}
		}
		return instance;
	}

	/**
	 * A null config returns before any field is set, so the getters below fall back to 20.
	 */
	public void init(Context context, AnalyConfig config) {
		if(config == null) {
			LogUtils.error(context, "NdAnalytics", "init>>error:config is null");
			return;
		}

		//初始化版本信息
		LogUtils.debug(context, "NdAnalytics", "init>>version=2.2.1");


		// An external version from the config wins; only when it is empty is the host app's
		// version name used.
		if(TextUtils.isEmpty(config.getExternalSdkVersion())){
			sdkVersion = AppInfoUtils.getVersionName(context);
		}else {
			sdkVersion = config.getExternalSdkVersion();
		}

		sessionId = config.getExternalSdkSessionId();

		postPolicy = config.getPolicy();
		// Only positive values override the policy; for example, a time interval of 0 keeps the
		// policy's own interval.
		if(config.getTimeInterval() > 0) {
			postPolicy.setTimeInterval(config.getTimeInterval());
		}
		if(config.getUploadEventSize() > 0) {
			postPolicy.setUploadEventSize(config.getUploadEventSize());
		}
		if(config.getMaxOfTriggerUpload() > 0) {
			postPolicy.setMaxOfTriggerUpload(config.getMaxOfTriggerUpload());
		}
		if(config.getWaitTimeInBatch() > 0) {
			postPolicy.setWaitTimeInBatch(config.getWaitTimeInBatch());
		}
		extra = config.getExtra();

		// Resetting the count makes the first failed session request wait the first interval, 60
		// s.
		retryCount = 0;
		requestUpload(context, new InitCallback(this, context));
	}

	private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
		/**
		 * Number of started but not yet stopped activities; the change from 0 to 1 marks a return
		 * to the foreground, and the change from 1 to 0 marks going to the background.
		 */
		int activityCount = 0;
		boolean openReported;

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
			if(activityCount == 0) {
				LogUtils.debug(activity, "NdAnalytics", "应用由后台唤醒");
				// The preference defaults to true and is then set to false, so the first-open
				// event is recorded only on the first foregrounding after the flag is cleared or
				// never stored.
				if(SPSecuredUtils.getBoolean(activity, "nd_analytics_shared", "first_open", true, true)) {
					recordEventDetailed(activity, "sdk_first_open", "首次打开", sessionId,
							extra, "启动", true);
					SPSecuredUtils.putBoolean(activity, "nd_analytics_shared", "first_open", false);
				}
				recordEventDetailed(activity, "sdk_start_session", "开始会话", sessionId,
						extra, "会话", true);
			}
			// Each tracker records the open event once. Trace: A starts (count 0: session start
			// and open), B starts (count 1: nothing), A stops (count 1), B stops (count 0: session
			// end).
			if(!openReported) {
				recordEventDetailed(activity, "sdk_open", "应用启动", sessionId,
						extra, "启动", true);
			}
			openReported = true;
			activityCount++;
		}

		@Override
		public void onActivityResumed(final Activity activity) {
			LogUtils.debug(activity, "NdAnalytics", "onActivityResumed activity=" + activity.toString());
			// Instances of the same activity class share one key, so a later resume overwrites the
			// earlier start time.
			startPage(activity, activity.getClass().getSimpleName(), null,
					sessionId, extra);
			//上报
			if(postPolicy == PostPolicy.RESUME) {
				LogUtils.debug(activity, "NdAnalytics", "onActivityResumed policy=resume");
				uploadDbEvents(activity, null);
			}
		}

		@Override
		public void onActivityPaused(final Activity activity) {
			endPage(activity, activity.getClass().getSimpleName(), null,
					sessionId, extra);
		}

		@Override
		public void onActivityStopped(Activity activity) {
			activityCount--;
			if(activityCount == 0) {
				LogUtils.debug(activity, "NdAnalytics", "应用切换到后台");
				recordEventDetailed(activity, "sdk_end_session", "结束会话", sessionId,
						extra, "会话", true);
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}

	/**
	 * Resolves the Application from an Activity, a Service or an Application. For any other
	 * context, its application context must be an Application or this throws.
	 */
	public void registerLifecycleCallbacks(Context context) {
		Application app;
		if(context instanceof Activity) {
			app = ((Activity) context).getApplication();
		} else if(context instanceof Service) {
			app = ((Service) context).getApplication();
		} else if(context instanceof Application) {
			app = (Application) context;
		} else {
			Context applicationContext = context.getApplicationContext();
			if(!(applicationContext instanceof Application)) {
				throw new RuntimeException("should pass an Application/Activity/Service context");
			}
			app = (Application) applicationContext;
		}
		app.registerActivityLifecycleCallbacks(new ActivityTracker());

		// The previous default handler is captured before it is replaced and handed to
		// CrashHandler.
		final Thread.UncaughtExceptionHandler defaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, context, defaultUncaughtHandler));
	}

	/**
	 * Does nothing until a session id exists. The pending timed upload is removed first so it does
	 * not fire on top of this flush.
	 */
	public void quickUpload(Context context, String eventType) {
		if(!TextUtils.isEmpty(ConstantParam.sessionId)) {
			//立即上传时，取消定时任务
			LogUtils.debug(context, "NdAnalytics", "quickUploadEvent");
			cancelTimedUpload();
			uploadDbEvents(context, eventType);
		}
	}

	/**
	 * recordEvent, recordDetailedEvent and recordLabeledEvent always force upload; the other
	 * record methods let the caller choose through isFlush.
	 */
	public void recordEvent(Context context, String eventCode, String labelDesc, String extra, String extraDesc) {
		dispatchEvent(context, new EventCommonTrackingTask(context, eventCode, labelDesc, extra, extraDesc), true);
	}

	public void recordDetailedEvent(Context context, String eventCode, String eventDesc, String eventType,
							 String labelDesc, String extra, String extraDesc, String optionalInfoJson) {
		dispatchEvent(context, new DetailedTrackingTask(context, eventCode, eventDesc, eventType, labelDesc, extra, extraDesc, optionalInfoJson),
				true);
	}

	public void recordEventDetailed(Context context, String eventCode, String eventDesc, String eventType,
							 String extra, String extraDesc, boolean isFlush) {
		dispatchEvent(context, new ElementTrackingTask(context, eventCode, eventDesc, eventType, extra, extraDesc), isFlush);
	}

	public void recordCustomEvent(Context context, String eventCode, String eventDesc, String eventType,
						   String extra, String extraDesc, boolean isFlush) {
		dispatchEvent(context, new CustomTrackingTask(context, eventCode, eventDesc, eventType, extra, extraDesc), isFlush);
	}

	void recordLabeledEvent(Context context, String eventCode, String eventDesc, String eventType,
							String extra, String extraDesc) {
		dispatchEvent(context, new LabeledTrackingTask(context, eventCode, eventDesc, eventType, extra, extraDesc),
				true);
	}

	public void recordFlaggedEvent(Context context, String eventCode, String labelDesc, String extra,
							String flag, String extraDesc, boolean isFlush) {
		dispatchEvent(context, new FlaggedTrackingTask(context, eventCode, labelDesc, extra, flag, extraDesc), isFlush);
	}

	public void recordError(Context context, Throwable e, int errorType, int errorLevel, String extra, String extraDesc) {
		// Errors are never forced, so they are uploaded at once only under the IMMEDIATELY policy
		// and stored otherwise.
		dispatchEvent(context, new ErrorTrackingTask(context, e, errorType, errorLevel, sdkVersion, extra, extraDesc), false);
	}

	/**
	 * Only stores the start time; the page event is built and dispatched in endPage.
	 */
	public void startPage(final Context context, String eventCode, String labelDesc, String extra,
				   String extraDesc) {
		if(pageStartTimes == null) {
			pageStartTimes = new HashMap<String, Long>();
		}

		long startTime = TimeUtils.currentTime();
		pageStartTimes.put(eventCode, startTime);
	}

	public void endPage(final Context context, String eventCode, String labelDesc, String extra,
				 String extraDesc) {
		if(pageStartTimes == null) {
			pageStartTimes = new HashMap<String, Long>();
		}

		Long startTime = pageStartTimes.get(eventCode);
		// A stored 0 is treated the same as a missing start, so no page event is sent.
		if(startTime == null || startTime == 0) {
			LogUtils.error(context, "NdAnalytics",
					"调用NdAnalytics.onPause前先调用调用NdAnalytics.onResume, page:" + eventCode);
			return;
		}

		// The page task receives the stored start time and is not forced.
		dispatchEvent(context, new PageTrackingTask(context, eventCode, startTime, labelDesc, extra, extraDesc), false);
	}

	public void startHeartbeat(final Context context) {
		if(heartbeatRunning) {
			LogUtils.warn(context, "NdAnalytics", "心跳上报已经开始，不需要再调用了");
			return;
		}

		// The flag is set before posting, so a second call made on the way is refused.
		heartbeatRunning = true;

		if(handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		if(heartbeatRunnable == null) {
			heartbeatRunnable = new HeartbeatRunnable(this, context);
		}

		handler.post(heartbeatRunnable);
	}

	public void stopHeartbeat(final Context context) {
		if(!heartbeatRunning) {
			LogUtils.warn(context, "NdAnalytics", "心跳已经停止");
			return;
		}
		heartbeatRunning = false;
		if(heartbeatRunnable != null && handler != null) {
			handler.removeCallbacks(heartbeatRunnable);
		}
		// Stopping removes the pending heartbeat and then sends one more heartbeat task with
		// forced upload.
		dispatchEvent(context, new HeartbeatTrackingTask(context), true);
	}

	/**
	 * @param forceUpload 是否强制立刻进行上报
	 */
	final void dispatchEvent(final Context context, final TrackingTask task, final boolean forceUpload) {
		// The entity is read only to log the event code of custom events.
		PlatformEntity entity = task.getEntity();
		String eventCode = "";
		if (entity!= null  && entity instanceof CustomEntity) {
			eventCode = ((CustomEntity) entity).getEventCode();

			LogUtils.debug(context, "NdAnalytics", "event code:" + eventCode + "####check:" + EventFilter.isReady());
		}
		// Forbidden types are checked before readiness, so they are dropped even after
		// initialisation.
		if(EventFilter.isForbidden(task.getEventType())) {
			LogUtils.debug(context, "NdAnalytics", "forbid to upload  data eventType=" + task.getEventType());
		} else if(EventFilter.isReady()) {
			LogUtils.debug(context, "NdAnalytics", "event code:" + eventCode + "####sessionId:" + ConstantParam.sessionId);

			//当sessionId为空时不进行数据上报
			if(TextUtils.isEmpty(ConstantParam.sessionId)) {
				//数据存储到本地数据库
				task.saveToDb();
				return;
			} else {
				sendOrCacheEvent(task, forceUpload);
			}
		} else {
			//取消上报
			LogUtils.error(context, "NdAnalytics", "统计sdk未初始化或配置有误，不上报");
		}
	}

	/**
	 * forceUpload comes from dispatchEvent. Without it, only the IMMEDIATELY policy sends at
	 * once; everything else is stored for a batch upload.
	 */
	private void sendOrCacheEvent(TrackingTask task, boolean forceUpload) {
		// Trace: forceUpload false with INTERVAL stores the event, and with IMMEDIATELY it
		// uploads; forceUpload true uploads under any policy.
		if(!TextUtils.isEmpty(ConstantParam.sessionId) && forceUpload) {
			//sessionId不为空，接口上报
			task.upload();
		} else if(!TextUtils.isEmpty(ConstantParam.sessionId) && postPolicy == PostPolicy.IMMEDIATELY) {
			//立即上传
			task.upload();
		} else {
			//数据存储到本地数据库
			task.saveToDb();
		}
	}

	/**
	 * 时间间隔内  保证只有一个线程在进行上传task (加载task 或 重试上传task)
	 */
	final synchronized void scheduleRetryUpload(final Context context) {
		if(handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		if(retryUploadRunnable == null) {
			retryUploadRunnable = new RetryUploadRunnable(this, context);
		}

		// Removing before posting keeps at most one retry pending.
		handler.removeCallbacks(retryUploadRunnable);
		// Delays grow with each call: count 0 gives 60 000 ms and count 5 gives 1 800 000 ms. At
		// count 6 nothing is posted, so retries stop until cancelRetryUpload resets the count.
		if(retryCount < retryIntervals.length) {
			handler.postDelayed(retryUploadRunnable, retryIntervals[retryCount] * 1000L);
			retryCount++;
		}
	}

	/**
	 * Blocks the calling thread; for example, a wait of 5 sleeps 5000 ms. Any exception, including
	 * an interruption, is ignored.
	 */
	final void waitBatchInterval() {
		// 如果多次上传中间间隔时间
		if(postPolicy.getWaitTimeInBatch() > 0) {
			try {
				Thread.sleep(postPolicy.getWaitTimeInBatch() * 1000);
			} catch(Exception e) {
			}
		}
	}

	/**
	 * 时间间隔内  保证只有一个线程在进行上传task (加载task 或 重试上传task)
	 */
	public synchronized void scheduleTimedUpload(final Context context) {
		if(handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		if(timedUploadRunnable == null) {
			timedUploadRunnable = new TimedUploadRunnable(this, context);
		}

		handler.removeCallbacks(timedUploadRunnable);
		handler.postDelayed(timedUploadRunnable, postPolicy.getTimeInterval() * 1000);
	}

	private void cancelTimedUpload() {
		if(handler != null && timedUploadRunnable != null) {
			handler.removeCallbacks(timedUploadRunnable);
		}
	}

	/**
	 * Resets the count so the next failure starts again at the 60 s delay.
	 */
	final void cancelRetryUpload() {
		retryCount = 0;
		if(handler != null && retryUploadRunnable != null) {
			handler.removeCallbacks(retryUploadRunnable);
		}
	}

	final void uploadDbEvents(final Context context, final String eventType) {
		LogUtils.debug(context,
				"NdAnalytics",
				"uploadDbEvent->ConstantParam.sessionId=" + ConstantParam.sessionId +
						";eventType=" + eventType);
		// Without a session id no upload is attempted and the uploading flag stays untouched.
		if(TextUtils.isEmpty(ConstantParam.sessionId)) {
			LogUtils.debug(context, "NdAnalytics",
					"uploadDbEvent no work for ConstantParam.sessionId is null");
			return;
		}
		// The uploading flag allows one database upload at a time. restartUploadTimer clears it.
		// The flag is checked and set under one lock before the background task is queued, so a
		// second call made meanwhile, on any thread, returns here.
		synchronized (this) {
			if(isUploading()) {
				return;
			}
			setUploading(true);
		}
		ThreadUtils.runOnSubThread(new UploadDbEventTask(this, context, eventType));
	}

	/**
	 * 将数据通过网络接口上报
	 */
	void requestUpload(final Context context, final UploadCallback callback) {
		if(NetworkUtils.isNetworkAvailable(context)) {
			//有网络
			SessionRequestTask requestEvent = new SessionRequestTask(context, ConstantParam.deviceType,
					sdkVersion, sessionId, extra);
			requestEvent.setCallback(new SessionResponseHandler(this, context, callback));
			requestEvent.execute();
		} else {
			//无网络
			callback.onFailure(-2, new RuntimeException("无网络连接"));
		}
	}

	/**
	 * Returns 20 until init has set a policy; the same holds for getUploadEventSize.
	 */
	public int getMaxOfTriggerUpload() {
		if(postPolicy != null) {
			return postPolicy.getMaxOfTriggerUpload();
		}
		return 20;
	}

	public int getUploadEventSize() {
		if(postPolicy != null) {
			return postPolicy.getUploadEventSize();
		}
		return 20;
	}

	/**
	 * RESUME is not a timed policy, so under RESUME the upload timer is not rescheduled when an
	 * upload ends. The fields are read through the shared instance.
	 */
	private boolean isTimedPolicy() {
		return (instance.postPolicy == PostPolicy.DEFAULT ||
				instance.postPolicy == PostPolicy.INTERVAL ||
				instance.postPolicy == PostPolicy.IMMEDIATELY);
	}

	private synchronized boolean isUploading() {
		return uploading;    //如果uploading :true 正在上传
	}

	private synchronized void setUploading(boolean value) {
		//当置为true时，表示正在上传
		uploading = value;
	}

	/**
	 * The next timed upload is scheduled before the flag is cleared; clearing the flag is what
	 * lets the next uploadDbEvents call start.
	 */
	final void restartUploadTimer(Context context) {
		if(isTimedPolicy()) {
			scheduleTimedUpload(context);
		}
		setUploading(false);
	}
}
