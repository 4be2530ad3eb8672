package com.nd.union.model;

/**
 * @ClassName: UnionConstant
 * @Description: 联运常量
 */
public interface UnionConstant {


	/**
	 * @ClassName: TrackEventScope
	 * @Description: 统计事件通道
	 */
	interface TrackEventScope {
		/**
		 * The channel names are compared as plain strings, so letter case matters.
		 */
		String All = "All";
		String Firebase = "Firebase";
		String AppsFlyer = "AppsFlyer";
		String NdAnalytics = "NdAnalytics";
	}

	/**
	 * @ClassName: Param
	 * @Description: 统计事件公共参数
	 */
	interface Param {
		/**
		 * These are the keys of the event map. EventCategory maps to "category", not
		 * "eventCategory".
		 */
		String EventType = "eventType";
		String EventCode = "eventCode";
		String EventName = "eventName";
		String EventCategory = "category";
		String EventParams = "eventParams";
		/**
		 * The value stored under this key is one of the TrackEventScope names.
		 */
		String TrackEventScope = "trackEventScope";
	}
}
