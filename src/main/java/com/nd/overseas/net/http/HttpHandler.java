/*
 * Keeps one optional listener per event kind, and the package-private deliver methods call it; an
 * event whose listener is unset is dropped silently. Each setter replaces the earlier listener, so
 * every request sent with this handler reports to the same four listeners, told apart by the id
 * argument.
 */
package com.nd.overseas.net.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers the events of the requests sent through HttpManager on its looper. Per request: first
 * onStatusCode with the HTTP status, then onSuccess when it is 200–399; onError or onException
 * instead when the request failed.
 */
public class HttpHandler extends Handler {

    public interface OnSuccessListener {
        void onSuccess(int id, int statusCode);
    }

    /**
     * HttpManager passes -1 here for any failure other than a time-out.
     */
    public interface OnErrorListener {
        void onError(int id, int errorCode);
    }

    /**
     * Time-outs arrive here with HttpManager.TIME_OUT and the SocketTimeoutException.
     */
    public interface OnExceptionListener {
        void onException(int id, int errorCode, Exception e);
    }

    /**
     * Fires for every reply that got a status, including 4xx and 5xx replies, which get no further
     * event.
     */
    public interface OnStatusCodeListener {
        void onStatusCode(int id, int statusCode);
    }

    private OnSuccessListener onSuccessListener;
    private OnErrorListener onErrorListener;
    private OnExceptionListener onExceptionListener;
    private OnStatusCodeListener onStatusCodeListener;

    public HttpHandler(Looper looper) {
        super(looper);
    }

    public void setOnSuccessListener(OnSuccessListener listener) {
        this.onSuccessListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.onExceptionListener = listener;
    }

    public void setOnStatusCodeListener(OnStatusCodeListener listener) {
        this.onStatusCodeListener = listener;
    }

    /**
     * HttpManager calls these from runnables posted to this handler, so the listeners run on its
     * looper's thread.
     */
    void deliverStatus(int id, int status) {
        if (onStatusCodeListener != null) {
            onStatusCodeListener.onStatusCode(id, status);
        }
    }

    void deliverSuccess(int id, int status) {
        if (onSuccessListener != null) {
            onSuccessListener.onSuccess(id, status);
        }
    }

    void deliverError(int id, int errorCode) {
        if (onErrorListener != null) {
            onErrorListener.onError(id, errorCode);
        }
    }

    void deliverException(int id, int errorCode, Exception e) {
        if (onExceptionListener != null) {
            onExceptionListener.onException(id, errorCode, e);
        }
    }
}
