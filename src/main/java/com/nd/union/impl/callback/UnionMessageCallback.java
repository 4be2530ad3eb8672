/*
 * Callback that receives a status code with a result string, and plain text messages.
 */
package com.nd.union.impl.callback;

public interface UnionMessageCallback {

	/**
	 * 联运返回方法
	 */
	void onResult(int statusCode, String result);

   /**
    * 联运返回消息
    */

   void onMessage(String message);

}
