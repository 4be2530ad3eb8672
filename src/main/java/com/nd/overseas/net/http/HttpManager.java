/*
 * A single shared instance runs each request on a cached thread pool and hands the outcome back by
 * posting a runnable to the caller's HttpHandler. The pending set links the two sides: send adds
 * the id before the work starts, cancel and cancelAll remove ids, and deliver drops any event
 * whose id is no longer pending when it reaches the handler's looper. A reply with a status yields
 * onStatusCode and, for 200–399 while still pending, onSuccess. A thrown exception yields
 * onException or onError instead.
 */
package com.nd.overseas.net.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends requests on background threads over HttpURLConnection and posts their events to the
 * caller's HttpHandler. The request id is returned before any event of it can be delivered; a
 * cancelled id gets no further events.
 */
public class HttpManager {
    /** Error code of a connect or read time-out. */
    public static final int TIME_OUT = -408;
    /**
     * Used for both the connect and the read time-out, 15 s each.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    private static final HttpManager INSTANCE = new HttpManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final AtomicInteger nextId = new AtomicInteger();
    /**
     * Holds the ids whose events may still be delivered. It is concurrent because worker threads,
     * the handler's looper and cancelling callers all touch it.
     */
    private final Set<Integer> pending = ConcurrentHashMap.newKeySet();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public int post(String url, byte[] body, ResponseBuffer out, Map<String, String> headers, HttpHandler handler, Context context) {
        return send("POST", url, body, out, headers, handler);
    }

    /** Tolerates ids that have finished or were never sent. */
    public void cancel(int id, HttpHandler handler) {
        // Events already posted for this id are dropped when they run, since deliver checks the
        // set on the looper.
        pending.remove(id);
    }

    public void cancelAll() {
        // Drops the future events of every outstanding request at once; requests already running
        // still finish their network work.
        pending.clear();
    }

    int send(final String method, final String url, final byte[] body, final ResponseBuffer out,
             final Map<String, String> headers, final HttpHandler handler) {
        // Ids start at 1 and are added to pending before the task is queued, so a cancel issued
        // right after send returns already takes effect.
        final int id = nextId.incrementAndGet();
        pending.add(id);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(TIMEOUT_MILLIS);
                    conn.setReadTimeout(TIMEOUT_MILLIS);
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            conn.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    // This is set after the caller's headers, so this Content-Type replaces any
                    // Content-Type the caller passed.
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream os = conn.getOutputStream();
                        os.write(body);
                        os.close();
                    }
                    final int status = conn.getResponseCode();
                    // The body is read on the worker thread and stored before the event is posted,
                    // so it is readable when onSuccess runs. out must be non-null for a 2xx or 3xx
                    // reply, or the resulting NullPointerException is reported as error -1.
                    if (status >= 200 && status < 400) {
                        out.setData(readAll(conn.getInputStream()));
                    }
                    deliver(id, handler, new Runnable() {
                        public void run() {
                            handler.deliverStatus(id, status);
                            // only a good status brings the body, and only if the status did not cancel it
                            if (pending.remove(id) && status >= 200 && status < 400) {
                                handler.deliverSuccess(id, status);
                            }
                        }
                    });
                } catch (final Exception e) {
                    deliver(id, handler, new Runnable() {
                        public void run() {
                            // An IOException from a refused connection or an unreadable body ends
                            // here as error -1.
                            pending.remove(id);
                            if (e instanceof SocketTimeoutException) {
                                handler.deliverException(id, TIME_OUT, e);
                            } else {
                                handler.deliverError(id, -1);
                            }
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        return id;
    }

    private void deliver(final int id, HttpHandler handler, final Runnable event) {
        handler.post(new Runnable() {
            public void run() {
                if (pending.contains(id)) {
                    event.run();
                }
            }
        });
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        // Copies the stream in 4096-byte chunks until read reports end of stream, then closes it;
        // for example, a 10000-byte body arrives as 4096 + 4096 + 1808.
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toByteArray();
    }
}
