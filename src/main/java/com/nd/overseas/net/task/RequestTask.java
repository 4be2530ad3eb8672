/*
 * Base class of the request tasks. A subclass supplies the action type, command byte, parameters
 * and reply parser. sendRequest encodes a RequestPacket, posts it through HttpManager with this
 * task's responseBuffer and HttpHandler, and keeps the returned request id. The handler listeners
 * act only on events carrying that id: success runs handleResponse, which decodes the buffer and
 * dispatches on the reply code, and errors go to notifyResult. notifyResult builds the message,
 * converts the code and calls the listener. The optional CountDownTimer calls the listener
 * directly with -60005 and then blocks every later result.
 */
package com.nd.overseas.net.task;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.core.CallbackRegistry;
import com.nd.overseas.core.NdInternalSdk;
import com.nd.overseas.net.RequestFacade;
import com.nd.overseas.net.http.HttpHandler;
import com.nd.overseas.net.http.HttpManager;
import com.nd.overseas.net.http.ResponseBuffer;
import com.nd.overseas.net.protocol.RequestPacket;
import com.nd.overseas.net.protocol.ResponsePacket;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.util.ErrorCodeUtil;
import com.nd.overseas.request.util.PublicKeyUtil;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class RequestTask<T> {
    protected Context context;
    private ResponseBuffer responseBuffer;
    private HttpHandler handler;
    private NdCallbackListener<T> callback;
    private ResponsePacket response;
    /**
     * Id returned by HttpManager.post. The listeners compare against it to ignore other requests'
     * events. It stays 0 until the post actually runs, which on the deferred session path happens
     * later.
     */
    private int requestId;
    /**
     * Allows one public-key refresh and resend per task when a DeviceSessionTask receives code
     * 1002; a second 1002 is reported to the caller.
     */
    private boolean keyRefreshAvailable;
    private boolean notifyEnabled;
    /**
     * Set when the timer finishes. From then on, handleResponse and notifyResult drop results, so
     * the listener sees only the -60005 timeout.
     */
    private boolean timedOut;
    /**
     * getType() runs here during field initialisation, before a subclass constructor body, so an
     * override must not depend on subclass fields. The shown overrides return constants.
     */
    private final String tag = this.getClass().getSimpleName() + "->Act=" + this.getType();
    private CountDownTimer timeoutTimer;

    RequestTask(Context context, NdCallbackListener<T> callback) {
        this.responseBuffer = new ResponseBuffer();
        this.keyRefreshAvailable = true;
        this.notifyEnabled = true;
        this.timedOut = false;
        this.context = context;
        this.callback = callback;
        this.setupCallbacks();
    }

    private void setupCallbacks() {
        this.handler = new HttpHandler(Looper.getMainLooper());
        this.handler.setOnSuccessListener(new HttpHandler.OnSuccessListener() {
            public void onSuccess(int reqId, int statusCode) {
                if (reqId == RequestTask.this.requestId) {
                    RequestTask.this.handleResponse();
                }

            }
        });
        this.handler.setOnErrorListener(new HttpHandler.OnErrorListener() {
            public void onError(int reqId, int error) {
                // An error value of 0 is ignored; any other value for this request is reported as
                // -2.
                if (error != 0 && reqId == RequestTask.this.requestId) {
                    RequestTask.this.notifyResult(RequestTask.this.response, -2, null);
                }

            }
        });
        this.handler.setOnExceptionListener(new HttpHandler.OnExceptionListener() {
            public void onException(int reqId, int code, Exception error) {
                // Exception codes of 0 are ignored. A nonzero code is passed as-is, and
                // notifyResult turns HttpManager.TIME_OUT into the localized timeout message.
                if (reqId == RequestTask.this.requestId && code != 0) {
                    RequestTask.this.notifyResult(RequestTask.this.response, code, null);
                }

            }
        });
        this.handler.setOnStatusCodeListener(new HttpHandler.OnStatusCodeListener() {
            public void onStatusCode(int reqId, int code) {
                // HTTP statuses outside 200 to 399 count as network errors; for example, 404
                // becomes -2, which is shown with the nd_net_error message.
                if (reqId == RequestTask.this.requestId && (code < 200 || code >= 400)) {
                    RequestTask.this.notifyResult(RequestTask.this.response, -2, null);
                }

            }
        });
    }

    /**
     * Reply codes are handled as follows. Code 0 goes to parseResponse, and a false return is
     * reported as -1. Code 2 means the session is invalid: DeviceSessionTask clears the user info,
     * other tasks refetch a device session, and both report 2. Code 1002 is reported by other
     * tasks, while DeviceSessionTask saves the new public key and resends once. Code 1005 counts
     * as success only for DeviceSessionTask. An invalid packet or an empty buffer reports -3.
     */
    private void handleResponse() {
        // The request is detached from HttpManager before processing, so a resend from
        // refreshPublicKey posts a new request and records a new requestId.
        this.cancelRequest();
        if (this.timedOut) {
            LogDebug.d(this.tag, "act:" + this.getType() + " callBack onCancel by countDownTimer", this.context);
        } else if (this.responseBuffer.getData() != null && this.responseBuffer.getData().length != 0) {
            // Kept in a field because the error listeners and refreshPublicKey read the latest
            // packet.
            this.response = new ResponsePacket(this.responseBuffer.getData());
            // the response body carries session data, so only its size is logged
            LogDebug.d(this.tag, "act:" + this.getType() + ";response length:" + this.responseBuffer.getData().length, this.context);
            if (this.response.isValid()) {
                int code = this.response.getCode();
                switch (code) {
                    case 0:
                        if (!this.parseResponse(this.response)) {
                            LogDebug.d(this.tag, "parse response failed", this.context);
                            this.notifyResult(this.response, -1, null);
                        }
                        break;
                    case 2:
                        LogDebug.e(this.tag, "this error code is " + code, this.context);
                        if (this instanceof DeviceSessionTask) {
                            LogDebug.e(this.tag, "NdInternalSDK.getInstance().setUserInfo1", this.context);
                            NdInternalSdk.getInstance().setUserInfo(null);
                        } else {
                            this.handleSessionExpired(this.response, code);
                        }
                        this.notifyResult(this.response, code, null);
                        break;
                    case 1002:
                        if (!(this instanceof DeviceSessionTask)) {
                            LogDebug.e(this.tag, "this error code is " + code, this.context);
                            this.notifyResult(this.response, code, null);
                        } else if (this.keyRefreshAvailable) {
                            // The flag is cleared after the resend is posted; the reply arrives
                            // later through the handler, so a second 1002 finds it false and is
                            // reported.
                            this.refreshPublicKey();
                            this.keyRefreshAvailable = false;
                        } else {
                            this.notifyResult(this.response, code, null);
                        }
                        break;
                    case 1005:
                        if (this instanceof DeviceSessionTask) {
                            if (!this.parseResponse(this.response)) {
                                LogDebug.e(this.tag, "parse response failed", this.context);
                                this.notifyResult(this.response, -1, null);
                            }
                        } else {
                            LogDebug.e(this.tag, "this error code is " + code, this.context);
                            this.notifyResult(this.response, code, null);
                        }
                        break;
                    default:
                        LogDebug.e(this.tag, "this error code is " + code, this.context);
                        this.notifyResult(this.response, code, null);
                }

            } else {
                LogDebug.e(this.tag, "Invalid data!", this.context);
                this.notifyResult(this.response, -3, null);
            }
        } else {
            LogDebug.e(this.tag, "Empty response!", this.context);
            // On a first reply, response is still null, so notifyResult keeps -3 and the message
            // becomes "response error code:-3".
            this.notifyResult(this.response, -3, null);
        }
    }

    protected abstract HashMap<String, String> buildParams();

    protected abstract boolean parseResponse(ResponsePacket result);

    protected abstract short getType();

    protected abstract int getCommand();

    /**
     * A value of 0 or less means no timer; subclasses return a positive number of seconds to
     * enable one.
     */
    protected double getTimeoutSeconds() {
        return 0.0D;
    }

    protected boolean needsSession() {
        return false;
    }

    /**
     * Returns the request id when posting directly. When a session must be fetched first, it
     * returns 0 and requestId is set later in the session callback. The timer starts before the
     * session check, so its time also covers the session fetch.
     */
    int sendRequest() {
        LogDebug.d(this.tag, "reqData:" + this.toString(), this.context);
        if (this.getTimeoutSeconds() > 0) {
            LogDebug.d(this.tag, "act:" + this.getType() + " reqData CountDownTimer create", this.context);
            // Seconds become whole milliseconds, so 2.5 gives a 2500 ms timer; ticks are every
            // second and do nothing.
            this.timeoutTimer = new CountDownTimer((long) (this.getTimeoutSeconds() * 1000), 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    LogDebug.d(RequestTask.this.tag, "act:" + RequestTask.this.getType() + " CountDownTimer onFinish", RequestTask.this.context);
                    // Set before the listener is called, so a reply arriving later is dropped. The
                    // -60005 code is not passed through ErrorCodeUtil.convert.
                    RequestTask.this.timedOut = true;
                    String message = RequestTask.this.context.getString(Res.string.nd_net_error);
                    if (RequestTask.this.callback != null && !RequestTask.this.callback.isDestroy()) {
                        RequestTask.this.callback.setResult(message);
                        RequestTask.this.callback.callback(-60005, null);
                    }

                }
            }.start();
        }

        if (this.needsSession() && TextUtils.isEmpty(NdInternalSdk.getInstance().getSessionId())) {
            RequestFacade.fetchDeviceSession(this.context, new NdCallbackListener<Void>() {
                public void callback(int code, Void o) {
                    // The request is encoded and posted whatever code the session fetch reported.
                    byte[] data = (new RequestPacket((byte) RequestTask.this.getCommand(), RequestTask.this.getType(), RequestTask.this.context)).encode(RequestTask.this.buildParams());
                    RequestTask.this.requestId = HttpManager.getInstance().post(SdkUtil.getBaseUrl(), data, RequestTask.this.responseBuffer, null, RequestTask.this.handler, RequestTask.this.context);
                }
            });
            return 0;
        } else {
            byte[] data = (new RequestPacket((byte) this.getCommand(), this.getType(), this.context)).encode(this.buildParams());
            this.requestId = HttpManager.getInstance().post(SdkUtil.getBaseUrl(), data, this.responseBuffer, null, this.handler, this.context);
            return this.requestId;
        }
    }

    private void refreshPublicKey() {
        LogDebug.e(this.tag, "Public key is invalid!", this.context);
        // Saves the PubKey field from the 1002 reply, then sends the same task again with freshly
        // built params.
        PublicKeyUtil.savePublicKey(this.context, this.response.getString("PubKey"));
        this.sendRequest();
    }

    private void cancelRequest() {
        try {
            // Exceptions are printed and swallowed, so handleResponse goes on to process the
            // reply.
            HttpManager.getInstance().cancel(this.requestId, this.handler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The message is built in steps. It starts from the reply JSON's Result field. When the packet
     * has no JSON, code -3 becomes -2. TIME_OUT and -2 then replace the message with localized
     * text. An empty message or the text "null" becomes "response error code:N". Example: an
     * invalid packet without JSON arrives as -3, becomes -2, and shows nd_net_error.
     */
    void notifyResult(ResponsePacket result, int code, T data) {
        if (this.timedOut) {
            LogDebug.d(this.tag, "act:" + this.getType() + " callBack onCancel by countDownTimer", this.context);
        } else {
            // Cancelling the timer here stops it from firing -60005 after a real result has been
            // delivered.
            if (this.timeoutTimer != null) {
                this.timeoutTimer.cancel();
            }

            String message = "";
            if (result != null) {
                JSONObject respData = result.getJson();
                if (respData != null) {
                    message = respData.optString("Result", "");
                } else if (code == -3) {
                    code = -2;
                }
            }

            if (code == HttpManager.TIME_OUT) {
                message = this.context.getString(Res.string.nd_net_time_out);
            } else if (code == -2) {
                message = this.context.getString(Res.string.nd_net_error);
            }

            if (TextUtils.isEmpty(message) || "null".equals(message)) {
                message = "response error code:" + code;
            }

            Log.d(this.tag, "responseHttp->code=" + code + ",msg=" + message);
            if (this.callback != null && !this.callback.isDestroy()) {
                this.callback.setResult(message);
                // Conversion runs after the message is built, so the message text carries the raw
                // code while the listener gets the converted one. A null or destroyed listener
                // gets nothing.
                code = ErrorCodeUtil.convert(code);
                this.callback.callback(code, data);
            }

        }
    }

    /**
     * Refetches a device session. When that completes, a logged-in user is cleared and
     * CallbackRegistry.onSessionInvalid fires. The caller's code 2 is sent separately by
     * handleResponse, without waiting for this.
     */
    void handleSessionExpired(ResponsePacket response, int code) {
        RequestFacade.fetchDeviceSession(this.context, new NdCallbackListener<Void>() {
            public void callback(int code, Void v) {
                if (NdInternalSdk.getInstance().isLoggedIn()) {
                    LogDebug.e(RequestTask.this.tag, "NdInternalSDK.getInstance().setUserInfo2", RequestTask.this.context);
                    NdInternalSdk.getInstance().setUserInfo(null);
                    CallbackRegistry.onSessionInvalid();
                }

                if (RequestTask.this.notifyEnabled) {
                }

            }
        });
    }
}
