/*
 * Stand-in for Tencent GME's com.tencent.TMG.ITMGContext (voice service, not served): keeps the
 * engine and room state and queues each event, delivered to the delegate from Poll() as the
 * service does. No audio is captured or played.
 */
package com.tencent.TMG;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the room state that ITMGRoom reads and writes directly, and advances ITMGAudioEffectCtrl
 * once per Poll.
 */
public class ITMGContext {
    public static final int AV_OK = 0;
    public static final int AV_ERR_HAS_IN_THE_STATE = 1003;
    public static final int AV_ERR_INVALID_ARGUMENT = 1004;
    public static final int AV_ERR_NOT_IN_THE_STATE = 1005;
    public static final int AV_ERR_CONTEXT_NOT_START = 1101;
    public static final int AV_ERR_ROOM_NOT_EXIST = 1201;

    static final long QUALITY_INTERVAL_MS = 2000;

    public enum ITMG_MAIN_EVENT_TYPE {
        ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,
        ITMG_MAIN_EVENT_TYPE_EXIT_ROOM,
        ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,
        ITMG_MAIN_EVNET_TYPE_USER_UPDATE,
        ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM,
        ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE,
        ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_QUALITY,
        ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_START,
        ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_STOP,
        ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH,
    }

    public static abstract class ITMGDelegate {
        public abstract void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data);
    }

    private static ITMGContext instance;

    private final ITMGRoom room = new ITMGRoom(this);
    private final ITMGAudioCtrl audioCtrl = new ITMGAudioCtrl(this);
    private final ITMGAudioEffectCtrl effectCtrl = new ITMGAudioEffectCtrl(this);
    private final List<Object[]> events = new ArrayList<Object[]>();
    private ITMGDelegate delegate;
    private boolean inited;
    private boolean paused;
    String openId = "";
    String roomId = "";
    int roomType;
    boolean entered;
    boolean sharing;
    private long lastQuality;

    /**
     * The Android context is ignored here; GME uses it to reach the device's audio.
     */
    public static synchronized ITMGContext GetInstance(Context context) {
        if (instance == null) {
            instance = new ITMGContext();
        }
        return instance;
    }

    public int Init(String sdkAppId, String openId) {
        if (inited) {
            return AV_ERR_HAS_IN_THE_STATE;
        }
        if (TextUtils.isEmpty(sdkAppId) || TextUtils.isEmpty(openId)) {
            return AV_ERR_INVALID_ARGUMENT;
        }
        this.openId = openId;
        inited = true;
        return AV_OK;
    }

    public int Uninit() {
        if (!inited) {
            return AV_ERR_NOT_IN_THE_STATE;
        }
        inited = false;
        entered = false;
        sharing = false;
        roomId = "";
        synchronized (events) {
            events.clear();
        }
        audioCtrl.reset();
        effectCtrl.reset();
        return AV_OK;
    }

    public void SetTMGDelegate(ITMGDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Enters at once and only checks that the auth buffer is non-empty; GME has its server verify
     * the ticket, so an invalid one still enters here.
     */
    public int EnterRoom(String roomId, int roomType, byte[] authBuffer) {
        if (!inited) {
            return AV_ERR_CONTEXT_NOT_START;
        }
        if (entered) {
            return AV_ERR_HAS_IN_THE_STATE;
        }
        if (TextUtils.isEmpty(roomId) || authBuffer == null || authBuffer.length == 0) {
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, result(AV_ERR_INVALID_ARGUMENT, "invalid room or auth buffer"));
            return AV_OK;
        }
        this.roomId = roomId;
        this.roomType = roomType;
        entered = true;
        lastQuality = SystemClock.uptimeMillis();
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, result(AV_OK, ""));
        return AV_OK;
    }

    public int ExitRoom() {
        if (!entered) {
            return AV_ERR_NOT_IN_THE_STATE;
        }
        entered = false;
        sharing = false;
        roomId = "";
        effectCtrl.reset();
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, result(AV_OK, ""));
        return AV_OK;
    }

    public boolean IsRoomEntered() {
        return entered;
    }

    public int Pause() {
        paused = true;
        return AV_OK;
    }

    public int Resume() {
        paused = false;
        return AV_OK;
    }

    /** Delivers the queued events to the delegate; while in a room, reports its quality every two seconds. */
    public int Poll() {
        if (!inited || paused) {
            return AV_OK;
        }
        long now = SystemClock.uptimeMillis();
        if (entered && now - lastQuality >= QUALITY_INTERVAL_MS) {
            lastQuality = now;
            Intent quality = new Intent();
            // These quality values are fixed, whereas GME reports measured weight, loss and delay.
            quality.putExtra("weight", 5);
            quality.putExtra("loss", 0.0d);
            quality.putExtra("delay", 0);
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_QUALITY, quality);
        }
        effectCtrl.poll();
        List<Object[]> due;
        synchronized (events) {
            due = new ArrayList<Object[]>(events);
            events.clear();
        }
        for (Object[] event : due) {
            if (delegate != null) {
                delegate.OnEvent((ITMG_MAIN_EVENT_TYPE) event[0], (Intent) event[1]);
            }
        }
        return AV_OK;
    }

    public ITMGRoom GetRoom() {
        return room;
    }

    public ITMGAudioCtrl GetAudioCtrl() {
        return audioCtrl;
    }

    public ITMGAudioEffectCtrl GetAudioEffectCtrl() {
        return effectCtrl;
    }

    void post(ITMG_MAIN_EVENT_TYPE type, Intent data) {
        synchronized (events) {
            events.add(new Object[]{type, data});
        }
    }

    static Intent result(int result, String errorInfo) {
        Intent data = new Intent();
        data.putExtra("result", result);
        data.putExtra("error_info", errorInfo);
        return data;
    }
}
