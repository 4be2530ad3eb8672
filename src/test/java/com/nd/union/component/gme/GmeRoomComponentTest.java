/*
 * Drives each voice-room message through the ComponentManager singleton and checks the reply text
 * that the enterRoom callback collects. Every test first enters a room through enter, because only
 * enterRoom registers roomCallback, and the later replies arrive through that same callback.
 * Replies pile up in got, and last or ask read its newest entry after running 100 ms of the main
 * looper. Tests check both the component's replies and the ITMGContext state it leaves behind.
 * tearDown sends onDestroy so that the next test starts without a room.
 */
package com.nd.union.component.gme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.nd.union.UnionCallback;
import com.nd.union.component.ComponentManager;
import com.tencent.TMG.ITMGContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The GME messages, each through ComponentManager to GmeRoomComponent and the voice stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GmeRoomComponentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Each reply is recorded as its code, a space and the data string, in arrival order. The
     * checks below assert on the newest entry.
     */
    private final List<String> got = new ArrayList<>();
    /**
     * Registered only with enterRoom. Every later reply in these tests, including those to
     * messages sent with a null callback, arrives here.
     */
    private final UnionCallback<String> roomCallback = new UnionCallback<String>() {
        @Override
        public void callback(int code, String data) {
            got.add(code + " " + data);
        }
    };

    @After
    public void tearDown() {
        // Leaves the room and releases the component after each test, so room state does not carry
        // into the next test's enter.
        send("onDestroy", null);
    }

    private void send(String action, Bundle b) {
        // Only enterRoom carries a callback. Any other action is sent with null, and its reply, if
        // any, comes through the callback given at enter.
        ComponentManager.getInstance().sendComponentMessage(app, action, b, action.equals("enterRoom") ? roomCallback : null);
    }

    /**
     * Picks the typed put from the runtime type of value. Anything that is neither Boolean nor
     * Integer is cast to String, so any other type throws ClassCastException, and null is stored
     * as a null string.
     */
    private void send(String action, String key, Object value) {
        Bundle b = new Bundle();
        if (value instanceof Boolean) b.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) b.putInt(key, (Integer) value);
        else b.putString(key, (String) value);
        send(action, b);
    }

    /** Sends, runs the engine polls due within 100 ms and returns the last reply. */
    private String ask(String action) {
        send(action, null);
        return last();
    }

    private String last() {
        // Replies are posted to the main looper, so the looper's clock is advanced 100 ms to let
        // due work deliver before reading. When nothing has arrived yet, an empty string is
        // returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return got.isEmpty() ? "" : got.get(got.size() - 1);
    }

    /**
     * Enters with fixed app credentials and asserts code 110 with result 0. Every test relies on
     * this before sending any other message.
     */
    private void enter(String roomId) {
        Bundle b = new Bundle();
        b.putString("appId", "1400000001");
        b.putString("appKey", "room-key");
        b.putString("openId", "10001");
        b.putString("roomId", roomId);
        send("enterRoom", b);
        assertEquals("110 {\"result\":0,\"errorInfo\":\"\"}", last());
    }

    @Test
    public void enterSwitchShareAndExitRoom() {
        enter("r1");
        final List<Boolean> entered = new ArrayList<>();
        // isRoomEntered answers through its own callback, and it does so before the looper is
        // idled, because the list is checked right away.
        ComponentManager.getInstance().sendComponentMessage(app, "isRoomEntered", null, new UnionCallback<Boolean>() {
            @Override
            public void callback(int code, Boolean data) {
                entered.add(data);
            }
        });
        assertEquals("[true]", entered.toString());
        assertEquals("122 {\"result\":0,\"roomType\":1}", ask("getRoomType"));
        // getRoomType reported 1 just above; the change replies with newRoomType 3.
        send("changeRoomType", "roomType", 3);
        assertEquals("121 {\"result\":0,\"errorInfo\":\"\",\"newRoomType\":3}", last());

        send("switchRoom", "roomId", "r1");
        // Switching to the room already joined is refused with result 1. Only the prefix is
        // checked, so the error text is left open.
        assertTrue(last().startsWith("112 {\"result\":1,"));
        send("switchRoom", "roomId", "r2");
        assertEquals("112 {\"result\":0,\"errorInfo\":\"\"}", last());
        // The engine's own room id confirms the switch, not only the reply.
        assertEquals("r2", ITMGContext.GetInstance(app).GetRoom().GetRoomID());

        Bundle share = new Bundle();
        share.putString("roomId", "r9");
        share.putString("openId", "20002");
        send("startRoomSharing", share);
        assertEquals("113 {\"result\":0,\"errorInfo\":\"\"}", last());
        // A second share while one is active answers result 1 with errorInfo 1003. A second stop
        // below answers 1005.
        send("startRoomSharing", share);
        assertEquals("113 {\"result\":1,\"errorInfo\":\"1003\"}", last());
        assertEquals("114 {\"result\":0,\"errorInfo\":\"\"}", ask("stopRoomSharing"));
        assertEquals("114 {\"result\":1,\"errorInfo\":\"1005\"}", ask("stopRoomSharing"));

        assertEquals("111 {\"result\":0,\"errorInfo\":\"\"}", ask("exitRoom"));
        assertFalse(ITMGContext.GetInstance(app).IsRoomEntered());
        // After exitRoom the reply count must stay unchanged: a query sent outside a room produces
        // no callback.
        int replies = got.size();
        ask("getMicLevel");
        assertEquals("no callback after the room is left", replies, got.size());
    }

    @Test
    public void audioControlsAndLevels() {
        enter("r1");
        // The mic state is 0 right after entering and becomes 1 once enableMic sends true.
        assertEquals("124 {\"result\":0,\"state\":0}", ask("getMicState"));
        send("enableMic", "isEnabled", true);
        assertEquals("124 {\"result\":0,\"state\":1}", ask("getMicState"));
        assertEquals("126 {\"result\":0,\"isEnabled\":true}", ask("isAudioCaptureDeviceEnabled"));
        send("enableAudioSend", "isEnabled", false);
        assertEquals("127 {\"result\":0,\"isEnabled\":false}", ask("isAudioSendEnabled"));
        send("setMicVolume", "volume", 150);
        assertEquals("125 {\"result\":0,\"volume\":150}", ask("getMicVolume"));
        assertEquals("123 {\"result\":0,\"level\":0}", ask("getMicLevel"));
        assertEquals("128 {\"result\":0,\"level\":0}", ask("getSendStreamLevel"));

        send("enableSpeaker", "isEnabled", true);
        assertEquals("131 {\"result\":0,\"state\":1}", ask("getSpeakerState"));
        // Disabling the play device turns the speaker state back to 0, even though enableSpeaker
        // set it to 1.
        send("enableAudioPlayDevice", "isEnabled", false);
        assertEquals("134 {\"result\":0,\"isEnabled\":false}", ask("isAudioPlayDeviceEnabled"));
        assertEquals("131 {\"result\":0,\"state\":0}", ask("getSpeakerState"));
        send("enableAudioRecv", "isEnabled", false);
        assertEquals("129 {\"result\":0,\"isEnabled\":false}", ask("isAudioRecvEnabled"));
        send("setSpeakerVolume", "volume", 40);
        assertEquals("132 {\"result\":0,\"volume\":40}", ask("getSpeakerVolume"));
        assertEquals("133 {\"result\":0,\"level\":0}", ask("getSpeakerLevel"));
        // getRecvStreamLevel takes the peer's openId. Its reply's first field is keyed by that
        // openId rather than by result.
        send("getRecvStreamLevel", "openId", "20002");
        assertEquals("130 {\"20002\":0,\"level\":0}", last());
    }

    @Test
    public void blackListAddsOnceAndRemovesWhatItHolds() {
        enter("r1");
        // Adding the same openId twice gives 0 and then 1003; removing it twice gives 0 and then
        // 1005. The list therefore holds each id once.
        send("addAudioBlackList", "openId", "20002");
        assertEquals("135 {\"result\":0}", last());
        send("addAudioBlackList", "openId", "20002");
        assertEquals("135 {\"result\":1003}", last());
        send("removeAudioBlackList", "openId", "20002");
        assertEquals("136 {\"result\":0}", last());
        send("removeAudioBlackList", "openId", "20002");
        assertEquals("136 {\"result\":1005}", last());
    }

    @Test
    public void accompanyPlaysItsLoopsAndReportsTheEnd() throws Exception {
        enter("r1");
        // A 64-byte file of zeros in the app files dir gives startAccompany a path that exists.
        File file = new File(app.getFilesDir(), "bgm.ogg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        Bundle b = new Bundle();
        b.putString("filePath", file.getPath());
        b.putInt("loopCount", 2);
        send("startAccompany", b);
        // Pausing right after the start keeps play from ending, so isEnd is false.
        send("pauseAccompany", null);
        assertEquals("139 {\"result\":0,\"isEnd\":false}", ask("isAccompanyPlayEnd"));
        send("setAccompanyVolume", "volume", 80);
        assertEquals("138 {\"result\":0,\"volume\":80}", ask("getAccompanyVolume"));
        // The played time is set before resuming. After the resume, the end notice 137 with result
        // 0 comes within the 100 ms that last idles, and isEnd then reads true.
        send("setAccompanyPlayedTime", "time", 500);

        send("resumeAccompany", null);
        assertEquals("137 {\"result\":0}", last());
        assertEquals("139 {\"result\":0,\"isEnd\":true}", ask("isAccompanyPlayEnd"));

        // A start that is stopped at once reports isEnd true but must not post another 137. The
        // check looks only at the two newest replies.
        send("startAccompany", b);
        send("stopAccompany", null);
        assertEquals("139 {\"result\":0,\"isEnd\":true}", ask("isAccompanyPlayEnd"));
        assertFalse(got.toString(), got.subList(got.size() - 2, got.size()).toString().contains("137"));
    }

    @Test
    public void roomQualityArrivesOnlyWhileSubscribed() {
        enter("r1");
        // The first quality report, code 120, must arrive within 2100 ms of looper time after
        // subscribing.
        send("subscribeRoomQualityEvent", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("120 {\"result\":0,\"weight\":5,\"loss\":0,\"delay\":0}", last());
        int replies = got.size();
        // After unsubscribing, 4100 ms of looper time, nearly twice the wait above, must bring no
        // further replies.
        send("unSubscribeRoomQualityEvent", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(replies, got.size());
    }
}
