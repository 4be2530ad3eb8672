/*
 * Bridges a host game SDK to the voice-chat engine reached through ITMGContext: sendMessage takes
 * an action string plus a Bundle and routes it to room, audio-control, background-music and
 * event-subscription methods. enterRoom initializes the engine once, guarded by the static
 * isSDkInit, registers event delegates with TMGCallbackDispatcher, and then enters the room,
 * either directly or after an asynchronous server check that can forbid entry. Engine events and
 * query results become small JSON strings that onExtraData hands to the static mCallback, tagged
 * with the integer codes declared near the end of the class. An exit-room event calls onDestroy,
 * which removes the delegates, uninitializes the engine and clears the shared state, so enterRoom
 * must run again before further room calls.
 */
package com.nd.union.component.gme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.device.Md5Utils;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.IComponent;
import com.nd.union.util.DesHelper;
import com.nd.union.util.RSAHelper;
import com.nd.union.util.StringUtils;
import com.tencent.TMG.ITMGContext;
import com.tencent.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE;
import com.tencent.av.sig.AuthBuffer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * gme 房间通信接口
 */
public class GmeRoomComponent implements IComponent{

    /**
     * Log tag shared by every method and every anonymous event handler in this class.
     */
    final String TAG = "GmeRoomComponent";
    /**
     * Set by enterRoom and cleared by onDestroy; enterOrExitRoomEvent passes it to onDestroy, and
     * onFinishAccompanyEvent reports only while it is non-null.
     */
    private Context mContext;
    /**
     * appId and appKey are stored on each enterRoom because switchRoom reuses them to build a new
     * auth buffer; appId must parse as an int there and in enterRoom.
     */
    private String appId = "";
    private String appKey = "";
    /**
     * Written only when the engine is first initialized, so a later enterRoom with a different
     * openId leaves it unchanged; switchRoom and reportExitRoom send this value.
     */
    private String mCurrentOpenId = "";

    /**是否已经初始化过了**/
    static boolean isSDkInit = false;

    /**
     * These four values are read from the enterRoom bundle only when the entry check is enabled,
     * and are then sent to the server as platformId, appId, roleId and roleName.
     */
    private String platformId = ""; //平台号
    private String ndAppId = "";   //该游戏在游戏联运平台的appId
     private String roleId = "";   //用户在游戏的rolId
    private String roleName = "";  //用户在游戏的roleName

    /**
     * Re-read on every enterRoom with a default of false; while true, entering and switching go
     * through the server check and exits are reported to the server first.
     */
    private boolean checkEnterRoomLimit = false; //检测是否需要判断限制进入房间
    /**当前的房间模式**/
    private int mCurrentRoomType = 0;


    /**增加房间禁止的功能**/
    private final String ENTER_ROOM_LIMIT = "/jsdk/gme/enterRoom";
    /**
     * Both paths are server endpoints passed as "path" in the post_async message sent through
     * UnionGameSDK; one checks entry, the other reports an exit.
     */
    private final String EXIT_ROOM_LIMIT = "/jsdk/gme/quitRoom";


    /**
     * Asks the server whether openId may join roomId, then acts in the async callback: a false
     * "result" fires code 109 and the room is not joined, while a true result, a non-zero response
     * code or unparsable response data all go on to SwitchRoom or EnterRoom. authBuffer must
     * already be built for roomId, since it is handed straight to the engine.
     */
    private void checkEnterRoomLimit(final Context context,final byte[] authBuffer,final boolean isSwitchRoom,final String openId,final String roomId){
        String path = ENTER_ROOM_LIMIT;
        Map<String, String> params = new HashMap<String, String>();

        //构造参数请求期望的参数
        params.put("platformId", platformId);
        params.put("appId", ndAppId);
        params.put("osType", "2");  //android
        params.put("roomId", roomId);
        params.put("accountId", openId);
        params.put("roleName", roleName);
        params.put("roleId", roleId);

        // The signature covers only the parameters placed so far, so "sign" is added afterwards;
        // the MD5 of StringUtils' sign string goes through RSAHelper.encipher.
        String sign = RSAHelper.encipher(Md5Utils.getMD5(StringUtils.getSignParam(params, true)));
        params.put("sign", sign);
        // The whole map, sign included, is serialized to JSON and DES-encrypted into a single
        // "info" value; the request is still posted when that step throws, just with an empty
        // param bundle.
        JSONObject paramsJson = new JSONObject(params);
        Bundle infoBundle = new Bundle();
        try {
            String info = DesHelper.encrypt(paramsJson.toString(),
                    new String(DesHelper.des_key));
            infoBundle.putString("info", info);
        } catch (Exception e) {
            // 加密失败时不带 info 参数
        }

        // The outer bundle wraps path, isNewApi and the encrypted param bundle; the host SDK
        // performs the post and answers later on the callback below, not on this call.
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putBoolean("isNewApi",true);
        bundle.putBundle("param", infoBundle);
        UnionGameSDK.sendMessage(context, "post_async", bundle,new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {

                Log.i(TAG, "checkEnterRoomLimit callback"+data);
                // Only code 0 leads to reading the response; any other code skips the check and
                // joins the room.
                if(code == 0){
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // optBoolean gives false when "result" is missing or not a boolean, so a
                        // response such as {"msg":"x"} with code 0 is treated as a refusal.
                        if(!jsonObject.optBoolean("result")){
                            Log.w(TAG, "checkEnterRoomLimit callback 禁止进入房间");
                            // The boolean result is swapped for int 0 and openId plus a message
                            // are added, so the game receives e.g.
                            // {"openId":"u1","msg":"...","result":0} under code 109.
                            jsonObject.remove("result");
                            jsonObject.put("openId",openId);
                            jsonObject.put("msg","禁止该成员进入房间");
                            jsonObject.put("result",0);
                            onExtraData(ITMG_MAIN_EVENT_TYPE_FORBID_ENTER_ROOM,jsonObject.toString());
                        }else{
                            // Switching goes through the current room object; entering uses
                            // mCurrentRoomType as it stands when the response arrives, which a
                            // room-type change event may have updated since the request began.
                            if(isSwitchRoom){
                                ITMGContext.GetInstance(context).GetRoom().SwitchRoom(roomId, authBuffer);
                            }else{
                                ITMGContext.GetInstance(context).EnterRoom(roomId, mCurrentRoomType, authBuffer);
                            }
                        }
                    } catch (JSONException e) {
                        // Unparsable response data is handled like an allowed result: the room is
                        // still switched or entered.
                        e.printStackTrace();
                        if(isSwitchRoom){
                            ITMGContext.GetInstance(context).GetRoom().SwitchRoom(roomId, authBuffer);
                        }else{
                            ITMGContext.GetInstance(context).EnterRoom(roomId, mCurrentRoomType, authBuffer);
                        }
                    }
                }else{
                    // A failed request (non-zero code) also lets the member in.
                    if(isSwitchRoom){
                        ITMGContext.GetInstance(context).GetRoom().SwitchRoom(roomId, authBuffer);
                    }else{
                        ITMGContext.GetInstance(context).EnterRoom(roomId, mCurrentRoomType, authBuffer);
                    }
                }


            }
        });
    }

    /**
     * Tells the server that the current member left the engine's current room; it reads the room
     * id from the engine, so it must run before ExitRoom or SwitchRoom changes it. The response is
     * only logged.
     */
    private void reportExitRoom(final Context context){

        // Captured now, synchronously, so the id reported is the room being left even though the
        // post completes later.
        final String roomId = ITMGContext.GetInstance(context).GetRoom().GetRoomID();

        String path = EXIT_ROOM_LIMIT;

        Map<String, String> params = new HashMap<String, String>();

        //构造参数请求期望的参数
        params.put("platformId", platformId);
        params.put("appId", ndAppId);
        params.put("osType", "2");  //android
        params.put("roomId", roomId);
        // Uses the openId stored at initialization, not one passed in by the caller.
        params.put("accountId", mCurrentOpenId);

        String sign = RSAHelper.encipher(Md5Utils.getMD5(StringUtils.getSignParam(params, true)));
        params.put("sign", sign);
        JSONObject paramsJson = new JSONObject(params);
        Bundle infoBundle = new Bundle();
        try {
            String info = DesHelper.encrypt(paramsJson.toString(),
                    new String(DesHelper.des_key));
            infoBundle.putString("info", info);
        } catch (Exception e) {
            // 加密失败时不带 info 参数
        }

        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putBoolean("isNewApi",true);
        bundle.putBundle("param", infoBundle);
        UnionGameSDK.sendMessage(context, "post_async", bundle,new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                Log.i(TAG, "checkEXITRoomLimit callback"+data);
            }
        });
    }

    /**
     * 调用入口函数
     * @param context
     * @param callback
     * @param bundle
     */
    public void enterRoom(Context context,UnionCallback<String> callback,Bundle bundle){

        // Replaces the static callback, so from here on every onExtraData result, including
        // results of other actions, goes to this caller's callback.
        mCallback = callback;
        mContext = context;
        // A missing appId gives null here and makes Integer.parseInt below throw, before any room
        // call.
        appId = bundle.getString("appId");
        appKey = bundle.getString("appKey");
        String openId = bundle.getString("openId");
        String roomId = bundle.getString("roomId");
        int roomType = bundle.getInt("roomType");
        // The same name as the method above; this is the boolean field, updated from the bundle on
        // every call.
        checkEnterRoomLimit = bundle.getBoolean("checkEnterRoomLimit", false);
        // getInt returns 0 for a missing key, so an absent roomType is turned into 1 per the
        // existing comment; any other value is passed through unchanged.
        if(roomType == 0){
            roomType = 1; // 流畅模式
        }
        mCurrentRoomType = roomType;

        Log.d(TAG, "enterRoom->appId="+appId+"&openId="+openId+"&roomId="+roomId+"&roomType="+roomType+"&isSDkInit="+isSDkInit);

        //只能初始化一次
        if(!isSDkInit){
            // Init runs only on the first enterRoom after start-up or after onDestroy; later calls
            // skip it and the delegate registrations below and go straight to building the token.
            int initFlag = ITMGContext.GetInstance(context).Init(appId,String.valueOf(openId));
            Log.d(TAG,"enterRoom->initFlag="+initFlag);
            // The flag is set whatever initFlag the engine returned; the value is only logged.
            isSDkInit = true;
            mCurrentOpenId = openId;
            // The poll helper is created once here; onResume and onPause later resume and pause
            // it, and onDestroy destroys it.
            EnginePollHelper.createEnginePollHelper(); //gme poll helper

            //成员状态变化回调
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE, userUpdateEvent);
            //注册进入和结束房间事件
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, enterOrExitRoomEvent);
            // One handler, enterOrExitRoomEvent, serves enter, exit and disconnect events and
            // tells them apart by type.
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, enterOrExitRoomEvent);
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,enterOrExitRoomEvent);

            // Room-quality events are not registered here; they arrive only after
            // subscribeRoomQualityEvent.
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH,onFinishAccompanyEvent);

            //房间模式切换回调
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE,onRoomTypeChangeEvent);
            //切换房间回调
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM,switchRoomEvent);
            //共享回调
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_START,roomSharingEvent);
            // After the last registration the dispatcher's delegate is installed on the engine, so
            // every type registered above flows through TMGCallbackDispatcher.
            TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_STOP,roomSharingEvent);

            //设置回调
            ITMGContext.GetInstance(context).SetTMGDelegate(TMGCallbackDispatcher.getInstance().getItmgDelegate());
        }

        // The token is built for this call's roomId and openId each time, even when the engine was
        // initialized earlier under another openId.
        byte[] token = AuthBuffer.getInstance().genAuthBuffer(Integer.parseInt(appId) , roomId, String.valueOf(openId) , appKey);

        if(checkEnterRoomLimit){
            // The role and platform values are refreshed only on this branch; with the check off,
            // the values from an earlier checked call stay in the fields.
            roleId = bundle.getString("roleId");
            roleName = bundle.getString("roleName");
            ndAppId = bundle.getString("ndAppId");
            platformId = bundle.getString("platformId");
            // isSwitchRoom false makes the server callback call EnterRoom rather than SwitchRoom.
            checkEnterRoomLimit(context,token, false, openId, roomId);
        }else{
            // Without the check the room is entered at once; the outcome arrives later as code 110
            // through enterOrExitRoomEvent.
            ITMGContext.GetInstance(context).EnterRoom(roomId, roomType, token);
        }
    }


    /**
     * Turns a switch-room event into {"result":r,"errorInfo":info} under code 112; switchRoom also
     * sends code 112 itself when the new id equals the current one.
     */
    private TMGDispatcherBase switchRoomEvent = new TMGDispatcherBase() {

        @Override
        public void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data) {

            if(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM == type){
                // A missing result extra defaults to 1, so an event without one is reported as
                // non-zero.
                int result = data.getIntExtra("result", 1);
                String info = data.getStringExtra("error_info");

                JSONObject json = new JSONObject();
                try {
                    json.put("result", result);
                    json.put("errorInfo",info);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                onExtraData(ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM,json.toString());
            }

        }
    };

    /**
     * Reports members joining or leaving and starting or stopping speech, with their openIds
     * joined by commas: a user_list of ["a","b","c"] gives "a,b,c", and a null or empty list gives
     * "".
     */
    private TMGDispatcherBase userUpdateEvent = new TMGDispatcherBase() {

        @Override
        public void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data) {
            Log.d(TAG, "OnEvent->ITMG_MAIN_EVENT_TYPE=" + type);

            if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE == type) {
                int eventId = data.getIntExtra("event_id", 0);
                String[] openIds = data.getStringArrayExtra("user_list");
                String joinedOpenIds = "";
                if (openIds != null && openIds.length > 0) {
                    for (int i = 0; i < openIds.length; i++) {
                        if (i > 0 ) {
                            joinedOpenIds += ",";
                        }
                        joinedOpenIds += openIds[i];
                    }

                }
                Log.d(TAG, "OnEvent->eventId=" + eventId + ",openIds=" + joinedOpenIds);
                JSONObject json = new JSONObject();
                try {
                    json.put("result", 0);
                    json.put("openIds", joinedOpenIds);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 1:成员进入 2:成员退出 5:有语音 6:无语音
                switch (eventId) {
                    // An event_id other than 1, 2, 5 or 6 matches no case and nothing is sent to
                    // the game.
                    case 1:
                        onExtraData(MSG_ON_ITMG_EVENT_ID_USER_ENTER,json.toString());
                        break;
                    case 2:
                        onExtraData(MSG_ON_ITMG_EVENT_ID_USER_EXIT,json.toString());
                        break;
                    case 5:
                        onExtraData(MSG_ON_ITMG_EVENT_ID_USER_HAS_AUDIO,json.toString());
                        break;
                    case 6:
                        onExtraData(MSG_ON_ITMG_EVENT_ID_USER_NO_AUDIO,json.toString());
                        break;

                }
            }
        }
    };

    /**
     * Registered only by subscribeRoomQualityEvent; each quality event becomes
     * {"result":0,"weight":w,"loss":l,"delay":d} under code 120, and events with null data are
     * dropped.
     */
    private TMGDispatcherBase onRoomQualityEvent = new TMGDispatcherBase() {

        @Override
        public void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data) {

            if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_QUALITY == type) {
                if (data != null) {
                    int weight = data.getIntExtra("weight", 0);
                    double loss = data.getDoubleExtra("loss", 0.0);
                    int delay = data.getIntExtra("delay", 0);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("result", 0);
                        json.put("weight", weight);
                        json.put("loss", loss);
                        json.put("delay", delay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onExtraData(MSG_ON_ITMG_EVENT_ID_ROOM_QUALITY_CHANGE,json.toString());
                }
            }

        }
    };

    /**
     * Reports a room-type change under code 121 and keeps mCurrentRoomType in step with the
     * engine, so a later server-checked entry uses the new type.
     */
    private TMGDispatcherBase onRoomTypeChangeEvent = new TMGDispatcherBase() {
        @Override
        public void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data) {

            if(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE == type ){
                if (data != null) {
                    int result = data.getIntExtra("result",0);
                    String info = data.getStringExtra("error_info");
                    int newType = data.getIntExtra("new_room_type",0);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("result",result);
                        jsonObject.put("errorInfo",info);
                        jsonObject.put("newRoomType",newType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //设置模式变化了
                    if(newType != mCurrentRoomType){
                        // With new_room_type missing, newType is 0 and the stored type becomes 0.
                        mCurrentRoomType = newType;
                    }

                    onExtraData(MSG_ON_ITMG_EVENT_ID_ROOM_TYPE_CHANGE,jsonObject.toString());
                }
            }

        }
    };

    /**
     * Builds the same {"result","errorInfo"} JSON for enter, exit and disconnect, then picks code
     * 110, 111 or 119 by type; result defaults to 0 when the extra is missing.
     */
    private TMGDispatcherBase enterOrExitRoomEvent = new TMGDispatcherBase() {

        @Override
        public void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data) {
            int result = data.getIntExtra("result", 0);
            String info = data.getStringExtra("error_info");
            Log.d(TAG, "OnEvent->ITMG_MAIN_EVENT_TYPE=" + type + ",result=" + result + ",error_info=" + info);

            JSONObject json = new JSONObject();
            try {
                json.put("result", result);
                json.put("errorInfo", info);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM == type) {
                //设置进入房间回调
                onExtraData(ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,json.toString());


            }else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM == type) {
                //设置退出房间回调
                onExtraData(ITMG_MAIN_EVENT_TYPE_EXIT_ROOM,json.toString());
                // onDestroy runs after the exit callback has been sent, because it clears
                // mCallback; reversing these two lines would drop code 111.
                onDestroy(mContext);

            }else if(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT == type){
                //断网，网络不稳定
                onExtraData(ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,json.toString());
            }
        }
    };

    /**
     * Start and stop sharing events both become {"result":r,"errorInfo":info}, with r defaulting
     * to 1, under code 113 or 114.
     */
    private TMGDispatcherBase roomSharingEvent = new TMGDispatcherBase() {

        @Override
        public void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data) {
            String info = data.getStringExtra("error_info");
            JSONObject json = new JSONObject();
            if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_START == type) {
                //设置开始共享回调
                int result = data.getIntExtra("result", 1);
                try {
                    json.put("result",result);
                    json.put("errorInfo", info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onExtraData(ITMG_MAIN_EVENT_TYPE_SHARING_ROOM,json.toString());


            }else if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_STOP == type) {
                int result = data.getIntExtra("result", 1);
                try {
                    json.put("result",result);
                    json.put("errorInfo", info);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                //设置结束共享回调
                onExtraData(ITMG_MAIN_EVENT_TYPE_STOP_SHARING_ROOM,json.toString());
            }
        }
    };

    /**
     * 切换房间 调用此方法 不需要在exitroom了
     * @param context
     */
    public void switchRoom(Context context, Bundle openBundle){
        // Refuses a switch to the room already joined, replying with result 1 under code 112 and
        // making no engine call; TextUtils.equals also treats two null ids as equal.
        String roomId = openBundle.getString("roomId");
        String currentRoomId = ITMGContext.GetInstance(context).GetRoom().GetRoomID();
        if(TextUtils.equals(roomId, currentRoomId)){
            JSONObject json = new JSONObject();
            try {
                json.put("result", 1);
                json.put("errorInfo","切换房间失败，new roomID == current roomID");
            } catch (Exception e) {
                e.printStackTrace();
            }
            onExtraData(ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM,json.toString());
            return;
        }
        // Built from the appId, appKey and openId stored by enterRoom, so enterRoom must have run
        // first or parseInt fails on the empty appId.
        byte[] token = AuthBuffer.getInstance().genAuthBuffer(Integer.parseInt(appId) , roomId , String.valueOf(mCurrentOpenId) , appKey);
        // The exit report goes out before the check, while the engine still returns the old room
        // id; the switch itself happens only in the check's callback.
        if(checkEnterRoomLimit){
            //先上报退出房间
            reportExitRoom(context);
            checkEnterRoomLimit(context, token, true, mCurrentOpenId, roomId);
        }else{
            ITMGContext.GetInstance(context).GetRoom().SwitchRoom(roomId, token);
        }
    }

    /**
     * Starts sharing and, when the engine returns non-zero, immediately sends result 1 with that
     * return code as errorInfo under code 113; a zero return sends nothing from here.
     */
    public void startRoomSharing(Context context,Bundle openBundle){
        String roomId = openBundle.getString("roomId");
        String openId = openBundle.getString("openId");
        int sharing = ITMGContext.GetInstance(context).GetRoom().StartRoomSharing(roomId, openId , null);
        JSONObject jsonObject = new JSONObject();
        if (sharing == 0){
            try {
                jsonObject.put("result", 0);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            try {
                jsonObject.put("result", 1);
                jsonObject.put("errorInfo", sharing + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onExtraData(ITMG_MAIN_EVENT_TYPE_SHARING_ROOM, jsonObject.toString());
        }

    }

    /**
     * Same pattern as startRoomSharing: a non-zero engine return is reported at once under code
     * 114 with result 1 and the code as errorInfo.
     */
    public void stopRoomSharing(Context context){
        int stopSharing = ITMGContext.GetInstance(context).GetRoom().StopRoomSharing();
        JSONObject jsonObject = new JSONObject();
        if (stopSharing == 0){
            try {
                jsonObject.put("result", 0);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            try {
                jsonObject.put("result", 1);
                jsonObject.put("errorInfo", stopSharing + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onExtraData(ITMG_MAIN_EVENT_TYPE_STOP_SHARING_ROOM, jsonObject.toString());
        }

    }


    /**
     * Reports the exit first, while the engine still knows the room id, then asks the engine to
     * leave.
     */
    public void exitRoom(Context context) {

        Log.d(TAG, "exitRoom");
        //上报退出房间
        if(checkEnterRoomLimit) reportExitRoom(context);
        //退出房间（退出房间事件到达后再销毁）
        ITMGContext.GetInstance(context).ExitRoom();
    }


    /**
     * 是否已经进入房间
     * @param context
     * @param callback
     */
    public void isRoomEntered(Context context,UnionCallback<Boolean> callback){
        Log.d(TAG,"isRoomEntered()");
        // Answers synchronously on the given callback with code 0, not through mCallback.
        callback.callback(0, ITMGContext.GetInstance(context).IsRoomEntered());
    }

    /**
     * 切换房间模式
     * @param context
     * @param roomType
     * @return
     */
    public int changeRoomType(Context context,int roomType){
        Log.d(TAG,"changeRoomType("+roomType+")");
        // The engine's return code reaches only direct callers; sendMessage discards it, and the
        // outcome arrives later as code 121 through onRoomTypeChangeEvent.
        return ITMGContext.GetInstance(context).GetRoom().ChangeRoomType(roomType);
    }

    /**
     * 获取房间模式
     * @param context
     * @return
     */
    public int getRoomType(Context context){
        Log.d(TAG,"getRoomType()");
        return ITMGContext.GetInstance(context).GetRoom().GetRoomType();
    }

    /**
     * 是否禁麦
     * @param context
     * @param isEnabled
     */
    public void enableMic(Context context,boolean isEnabled){
        Log.d(TAG,"enableMic("+isEnabled+")");
        // This and the audio methods that follow each fetch the engine instance from the context
        // and forward one call to its audio controller, logging the call first.
        ITMGContext.GetInstance(context).GetAudioCtrl().EnableMic(isEnabled);
    }

    /**
     * 获取麦克风等级
     * @param context
     * @return
     */
    public  int getMicLevel(Context context){
        Log.d(TAG,"getMicLevel()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetMicLevel();
    }

    /**
     * 获取麦克风状态
     * @param context
     * @return
     */
    public int getMicState(Context context){
        Log.d(TAG,"getMicState()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetMicState();
    }

    public void setMicVolume(Context context,int volume){
        Log.d(TAG,"setMicVolume("+volume+")");
        ITMGContext.GetInstance(context).GetAudioCtrl().SetMicVolume(volume);
    }

    public int getMicVolume(Context context){
        Log.d(TAG,"getMicVolume()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetMicVolume();
    }

    public void enableAudioCaptureDevice(Context context,boolean isEnabled){
        Log.d(TAG,"enableAudioCaptureDevice("+isEnabled+")");
        ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioCaptureDevice(isEnabled);
    }

    public boolean isAudioCaptureDeviceEnabled(Context context){
        Log.d(TAG,"isAudioCaptureDeviceEnabled()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().IsAudioCaptureDeviceEnabled();
    }

    public void enableAudioSend(Context context,boolean isEnabled){
        Log.d(TAG,"enableAudioSend("+isEnabled+")");
        ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioSend(isEnabled);
    }

    public boolean isAudioSendEnabled(Context context){
        Log.d(TAG, "IsAudioSendEnabled()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().IsAudioSendEnabled();
    }

    /**
     * 获取录音等级
     * @param context
     * @return
     */
    public int getSendStreamLevel(Context context){
        Log.d(TAG,"getSendStreamLevel()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetSendStreamLevel();
    }

    public void enableSpeaker(Context context,boolean isEnabled){
        Log.d(TAG,"enableSpeaker("+isEnabled+")");
        ITMGContext.GetInstance(context).GetAudioCtrl().EnableSpeaker(isEnabled);
    }

    public int getSpeakerState(Context context){
        Log.d(TAG,"getSpeakerState()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetSpeakerState();
    }

    public void setSpeakerVolume(Context context,int volume){
        Log.d(TAG,"setSpeakerVolume("+volume+")");
        ITMGContext.GetInstance(context).GetAudioCtrl().SetSpeakerVolume(volume);
    }

    public int getSpeakerVolume(Context context){
        Log.d(TAG,"getSpeakerVolume");
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetSpeakerVolume();
    }

    /**
     * 返回播放等级
     * @param context
     * @return
     */
    public int getSpeakerLevel(Context context){
        Log.d(TAG,"getSpeakerLevel()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetSpeakerLevel();
    }

    /**
     * 开启耳返
     * @param context
     * @param isEnabled
     */
    public void enableLoopBack(Context context,boolean isEnabled){
        Log.d(TAG, "enableLoopBack(" + isEnabled + ")");
        ITMGContext.GetInstance(context).GetAudioCtrl().EnableLoopBack(isEnabled);
    }

    /**
     * Returns the received-stream level for a single member identified by openId.
     */
    public int getRecvStreamLevel(Context context,String openId){
        Log.d(TAG,"getRecvStreamLevel("+openId+")");
        return ITMGContext.GetInstance(context).GetAudioCtrl().GetRecvStreamLevel(openId);
    }

    public void enableAudioPlayDevice(Context context,boolean isEnabled){
        Log.d(TAG,"enableAudioPlayDevice("+isEnabled+")");
        ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioPlayDevice(isEnabled);
    }

    public boolean isAudioPlayDeviceEnabled(Context context){
        Log.d(TAG,"isAudioPlayDeviceEnabled()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().IsAudioPlayDeviceEnabled();
    }

    /**
     * sendMessage drops the engine's return value; the game can query the state through
     * isAudioRecvEnabled.
     */
    public int enableAudioRecv(Context context,boolean isEnabled){
        Log.d(TAG,"enableAudioRecv("+isEnabled+")");
        return ITMGContext.GetInstance(context).GetAudioCtrl().EnableAudioRecv(isEnabled);
    }

    public boolean isAudioRecvEnabled(Context context){
        Log.d(TAG,"isAudioRecvEnabled()");
        return ITMGContext.GetInstance(context).GetAudioCtrl().IsAudioRecvEnabled();
    }

    //============================room quality==========================
    public void subscribeRoomQualityEvent(){

        // Adds onRoomQualityEvent for quality events; onDestroy calls the removal method below, so
        // a subscription does not outlive teardown.
        TMGCallbackDispatcher.getInstance().AddDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_QUALITY, onRoomQualityEvent);

    }
    public void unSubscribeRoomQualityEvent(){

        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_QUALITY, onRoomQualityEvent);

    }

    //============================add black list==========================
    /**
     * @param context
     * @param openId 成员openId
     * @return
     */
    public int addAudioBlackList(Context context,String openId){
        Log.d(TAG,"addAudioBlackList");
        // The engine's result is returned as is; sendMessage wraps it under code 135 (removal uses
        // 136).
        return ITMGContext.GetInstance(context).GetAudioCtrl().AddAudioBlackList(openId);
    }


    //============================remove black list==========================
    public int removeAudioBlackList(Context context,String openId){
        Log.d(TAG,"removeAudioBlackList");
        return ITMGContext.GetInstance(context).GetAudioCtrl().RemoveAudioBlackList(openId);

    }

    /**
     * Resumes the poll helper before the engine; onPause pauses both in the same order.
     */
    public void onResume(Context context){
        Log.d(TAG,"onResume");
        EnginePollHelper.resumeEnginePollHelper();//gme poll helper
        ITMGContext.GetInstance(context).Resume();
    }

    public void onPause(Context context){
        Log.d(TAG,"onPause");
        EnginePollHelper.pauseEnginePollHelper();//gme poll helper
        ITMGContext.GetInstance(context).Pause();
    }

    /**
     * Tears down in order: leave the room, remove every delegate registered in enterRoom plus the
     * quality delegate, destroy the poll helper, uninitialize the engine, then reset isSDkInit so
     * the next enterRoom runs Init again.
     */
    public void onDestroy(Context context){
        Log.d(TAG,"onDestory");
        ITMGContext.GetInstance(context).ExitRoom();
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE, userUpdateEvent);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, enterOrExitRoomEvent);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, enterOrExitRoomEvent);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,enterOrExitRoomEvent);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH, onFinishAccompanyEvent);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE, onRoomTypeChangeEvent);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM, switchRoomEvent);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_START,roomSharingEvent);
        TMGCallbackDispatcher.getInstance().RemoveDelegate(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_STOP,roomSharingEvent);
        unSubscribeRoomQualityEvent();
        EnginePollHelper.destroyEnginePollHelper(); // gme poll helper 置空
        ITMGContext.GetInstance(context).Uninit();
        isSDkInit = false;
        // Clearing mContext stops onFinishAccompanyEvent from reporting, and clearing the static
        // mCallback makes onExtraData drop every result until the next enterRoom.
        mCurrentOpenId = "";
        mContext = null;
        mCallback = null;
    }


    //============================gme callback接口数据==========================

    //事件ID以及事件信息的定义
    //房间事件回调
    final int ITMG_MAIN_EVENT_TYPE_FORBID_ENTER_ROOM				= 109; //禁止进入房间事件
    /**
     * These codes are the first argument given to mCallback; 109 to 121 tag engine events and
     * entry refusal, and they are unrelated to the engine's own event-type enum values.
     */
    final int ITMG_MAIN_EVENT_TYPE_ENTER_ROOM 					    = 110; 	//进入房间事件
    final int ITMG_MAIN_EVENT_TYPE_EXIT_ROOM				 	    = 111; 	//退出房间事件
    final int ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM                      = 112;  //切换房间
    final int ITMG_MAIN_EVENT_TYPE_SHARING_ROOM				 	    = 113; 	//开始共享事件
    final int ITMG_MAIN_EVENT_TYPE_STOP_SHARING_ROOM 			    = 114; 	//结束共享事件
    final int MSG_ON_ITMG_EVENT_ID_USER_HAS_AUDIO					= 115;	//有语音事件
    final int MSG_ON_ITMG_EVENT_ID_USER_NO_AUDIO				    = 116;	//无语音事件
    final int MSG_ON_ITMG_EVENT_ID_USER_ENTER						= 117;	//其他成员加入房间事件
    final int MSG_ON_ITMG_EVENT_ID_USER_EXIT						= 118;	//其他成员退出房间事件
    final int ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT					= 119;  //网络状态不好
    final int MSG_ON_ITMG_EVENT_ID_ROOM_QUALITY_CHANGE              = 120;  //网络质量发生变化
    final int MSG_ON_ITMG_EVENT_ID_ROOM_TYPE_CHANGE                 = 121;  //房间类型发生变化

    /** 房间接口部分 */
    final int MSG_ON_ITMG_EVENT_ID_GET_ROOM_TYPE					= 122;//获得房间类型
    /** audio control接口部分 */
    final int MSG_ON_ITMG_EVENT_ID_GET_MIC_LEVEL					= 123;
    /**
     * Codes 122 to 137 tag replies to the query actions in sendMessage, each JSON carrying
     * "result":0 plus one value key.
     */
    final int MSG_ON_ITMG_EVENT_ID_GET_MIC_STATE					= 124;
    final int MSG_ON_ITMG_EVENT_ID_GET_MIC_VOLUME					= 125;
    final int MSG_ON_ITMG_EVENT_ID_IS_AUDIO_CAPTURE_ENABLED			= 126;
    final int MSG_ON_ITMG_EVENT_ID_IS_AUDIO_SEND_ENABLED			= 127;

    final int MSG_ON_ITMG_EVENT_ID_GET_SEND_STREAM_LEVEL			= 128;
    final int MSG_ON_ITMG_EVENT_ID_IS_ENABLE_AUDIO_RECV             = 129;
    final int MSG_ON_ITMG_EVENT_ID_GET_RECV_STREAM_LEVEL			= 130;
    final int MSG_ON_ITMG_EVENT_ID_GET_SPEAKER_STATE				= 131;
    final int MSG_ON_ITMG_EVENT_ID_GET_SPEAKER_VOLUME				= 132;

    final int MSG_ON_ITMG_EVENT_ID_GET_SPEAKER_LEVEL				= 133;
    final int MSG_ON_ITMG_EVENT_ID_IS_AUDIO_PLAY_DEVICE_ENABLED		= 134;
    final int MSG_ON_ITMG_EVENT_ID_ADD_BLACK_LIST                   = 135;
    final int MSG_ON_ITMG_EVENT_ID_REMOVE_BLACK_LIST                = 136;
    final int MSG_ON_ITMG_EVENT_ID_FINISH_ACCOMPANY                 = 137;

    /** 效果接口相关回调 */
    final int MSG_ON_ITMG_EVENT_ID_ACCOMPANY_VOLUME					= 138;	//背景音量
    /**
     * Codes 138 and 139 tag the background-music volume and play-end queries.
     */
    final int MSG_ON_ITMG_EVENT_ID_ACCOMPANY_IS_PLAY_END				= 139;	//是否播放结束


    /**
     * Static, so it is shared by every instance of this class; enterRoom sets it and onDestroy
     * clears it.
     */
    static UnionCallback<String> mCallback = null;

    /**
     * 回调数据
     * @param code
     * @param data
     */
    private void onExtraData(int code,String data){

        // Results produced before enterRoom or after teardown are logged and discarded, with no
        // error reported to the caller.
        if(mCallback == null){
            Log.d(TAG, "onExtraData->callback ==null");
            return;
        }

        Log.d(TAG, "onExtraData->code="+code+"&msg="+data);
        mCallback.callback(code,data);
    }

    /********************************音效****************************************/
    private TMGDispatcherBase onFinishAccompanyEvent = new TMGDispatcherBase() {

        @Override
        public void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data) {

            Log.d(TAG, "OnEvent->ITMG_MAIN_EVENT_TYPE=" + type);

            // The finish notice is sent as {"result":0} under code 137, and only while mContext is
            // set.
            if (ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH == type) {

                if(mContext != null){
                    onExtraData(MSG_ON_ITMG_EVENT_ID_FINISH_ACCOMPANY,Int2Json("result",0));
                }

            }
        }
    };


    /**
     * 播放背景音乐，bundle 中 filePath 是背景音乐的路径，loopBack 表示是否开启耳返，loopCount 是播放的次数。
     * @param context
     * @param bundle
     */
    public void startAccompany(Context context,Bundle bundle){
        // Missing keys give false for loopBack and 0 for loopCount; filePath must be present,
        // since new File(null) throws a NullPointerException.
        String filePath = bundle.getString("filePath");
        boolean enableLoopBack = bundle.getBoolean("loopBack");
        int loopCount = bundle.getInt("loopCount");
        File file = new File(filePath);
        // The file's existence is only logged; StartAccompany is called either way.
        Log.d(TAG,"startAccompany->file exists:"+file.exists());
        ITMGContext.GetInstance(context).GetAudioEffectCtrl().StartAccompany(filePath,enableLoopBack,loopCount);
    }

    /**
     * 停止背景音乐。
     */
    public void stopAccompany(Context context){
        Log.i(TAG,"stopAccompany");
        ITMGContext.GetInstance(context).GetAudioEffectCtrl().StopAccompany(1);
    }

    /**
     * 查询当前播放的背景音乐是否结束。
     */
    public boolean isAccompanyPlayEnd(Context context){
        return ITMGContext.GetInstance(context).GetAudioEffectCtrl().IsAccompanyPlayEnd();
    }

    /**
     * 暂停播放当前的背景音乐。
     * @param context
     */
    public void pauseAccompany(Context context){
        ITMGContext.GetInstance(context).GetAudioEffectCtrl().PauseAccompany();
    }

    /**
     *  恢复播放当前的背景音乐。
     * @param context
     */
    public void resumeAccompany(Context context){
        ITMGContext.GetInstance(context).GetAudioEffectCtrl().ResumeAccompany();
    }


    /**
     * 设置背景音乐播放时的音量大小。
     * @param context
     * @param volume
     */
    public void setAccompanyVolume(Context context,int volume){
        ITMGContext.GetInstance(context).GetAudioEffectCtrl().SetAccompanyVolume(volume);
    }


    /**
     * 查询背景音乐音量。
     * @param context
     * @return
     */
    public int getAccompanyVolume(Context context){
        return ITMGContext.GetInstance(context).GetAudioEffectCtrl().GetAccompanyVolume();
    }

    /**
     * 设置背景音乐播放进度。
     * @param context
     * @param newTimeStamp  要跳转到的播放位置的时间位置，单位为毫秒。
     */
    public void setAccompanyFileCurrentPlayedTimeByMs(Context context,int newTimeStamp){
        // The position comes from the "time" key of the setAccompanyPlayedTime action, in
        // milliseconds per the doc comment above.
        ITMGContext.GetInstance(context).GetAudioEffectCtrl().SetAccompanyFileCurrentPlayedTimeByMs(newTimeStamp);
    }

    //============================gme callback接口数据==========================

    @Override
    public <T> boolean sendMessage(Context context, String action, Bundle bundle, UnionCallback<T> callback) {

        // Routes an action to its method; query actions reply through onExtraData rather than a
        // return value, and an unknown action is only logged. The callback is cast unchecked, as a
        // String callback for enterRoom and a Boolean one for isRoomEntered.
        Log.d(TAG, "gme receive message>>>>>>>>>"+action);
        switch (action){
            case "enterRoom"://进入房间
                enterRoom(context,(UnionCallback<String>)callback,bundle);
                break;
            case "switchRoom"://切换房间
                switchRoom(context,bundle);
                break;
            case "getRecvStreamLevel":
                // The level is stored under both the member's openId and "level": openId "u1" at
                // level 30 gives {"u1":30,"level":30} under code 130.
                String openId = bundle.getString("openId");
                int level = getRecvStreamLevel(context,openId);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put(openId,level);
                    jsonObject.put("level",level);
                    onExtraData(MSG_ON_ITMG_EVENT_ID_GET_RECV_STREAM_LEVEL,jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "startRoomSharing":
                startRoomSharing(context,bundle);
                break;
            case "stopRoomSharing":
                stopRoomSharing(context);
                break;
            case "exitRoom"://退出房间
                exitRoom(context);
                break;
            case "isRoomEntered"://是否已经进入房间了
                isRoomEntered(context,(UnionCallback<Boolean>)callback);
                break;
            case "changeRoomType"://切换房间模式
                // changeRoomType's return code is discarded here; the result comes later through
                // onRoomTypeChangeEvent.
                changeRoomType(context,bundle.getInt("roomType"));
                break;
            case "getRoomType"://获取房间模式
                // Int2Json gives e.g. {"result":0,"roomType":1} for a room type of 1.
                onExtraData(MSG_ON_ITMG_EVENT_ID_GET_ROOM_TYPE,Int2Json("roomType",getRoomType(context)));
                break;
            case "enableMic"://开启禁麦
                enableMic(context,bundle.getBoolean("isEnabled"));
                break;
            case "getMicLevel"://获取麦克风等级
                onExtraData(MSG_ON_ITMG_EVENT_ID_GET_MIC_LEVEL,Int2Json("level",getMicLevel(context)));
                break;
            case "getMicState"://获取麦克风状态
                onExtraData(MSG_ON_ITMG_EVENT_ID_GET_MIC_STATE,Int2Json("state",getMicState(context)));
                break;
            case "setMicVolume":
                setMicVolume(context,bundle.getInt("volume"));
                break;
            case "getMicVolume"://获取麦克风声音
                onExtraData(MSG_ON_ITMG_EVENT_ID_GET_MIC_VOLUME,Int2Json("volume",getMicVolume(context)));
                break;
            case "enableAudioCaptureDevice"://是否开启麦克风
                enableAudioCaptureDevice(context,bundle.getBoolean("isEnabled"));
                break;
            case "isAudioCaptureDeviceEnabled":
                onExtraData(MSG_ON_ITMG_EVENT_ID_IS_AUDIO_CAPTURE_ENABLED,Bool2Json("isEnabled",isAudioCaptureDeviceEnabled(context)));
                break;
            case "enableAudioSend"://禁麦
                enableAudioSend(context,bundle.getBoolean("isEnabled"));
                break;
            case "isAudioSendEnabled"://是否被禁麦
                onExtraData(MSG_ON_ITMG_EVENT_ID_IS_AUDIO_SEND_ENABLED,Bool2Json("isEnabled",isAudioSendEnabled(context)));
                break;
            case "getSendStreamLevel"://获取录音等级
                onExtraData(MSG_ON_ITMG_EVENT_ID_GET_SEND_STREAM_LEVEL,Int2Json("level",getSendStreamLevel(context)));
                break;
            case "enableSpeaker"://是否打开扬声器
                enableSpeaker(context,bundle.getBoolean("isEnabled"));
                break;
            case "getSpeakerState":
                onExtraData(MSG_ON_ITMG_EVENT_ID_GET_SPEAKER_STATE,Int2Json("state",getSpeakerState(context)));
                break;
            case "setSpeakerVolume":
                setSpeakerVolume(context,bundle.getInt("volume"));
                break;
            case "getSpeakerVolume":
                onExtraData(MSG_ON_ITMG_EVENT_ID_GET_SPEAKER_VOLUME,Int2Json("volume",getSpeakerVolume(context)));
                break;
            case "getSpeakerLevel":
                onExtraData(MSG_ON_ITMG_EVENT_ID_GET_SPEAKER_LEVEL,Int2Json("level",getSpeakerLevel(context)));
                break;
            case "enableLoopBack":
                enableLoopBack(context,bundle.getBoolean("isEnabled"));
                break;
            case "enableAudioPlayDevice":
                enableAudioPlayDevice(context,bundle.getBoolean("isEnabled"));
                break;
            case "isAudioPlayDeviceEnabled":
                onExtraData(MSG_ON_ITMG_EVENT_ID_IS_AUDIO_PLAY_DEVICE_ENABLED,Bool2Json("isEnabled",isAudioPlayDeviceEnabled(context)));
                break;
            case "enableAudioRecv":
                enableAudioRecv(context,bundle.getBoolean("isEnabled"));
                break;
            case "isAudioRecvEnabled":
                onExtraData(MSG_ON_ITMG_EVENT_ID_IS_ENABLE_AUDIO_RECV,Bool2Json("isEnabled",isAudioRecvEnabled(context)));
                break;
            case "addAudioBlackList":
                // Int2Json puts result 0 and then the value under the same "result" key, so the
                // engine's code overwrites it: a return of 5 is sent as {"result":5}.
                onExtraData(MSG_ON_ITMG_EVENT_ID_ADD_BLACK_LIST,Int2Json("result",addAudioBlackList(context,bundle.getString("openId"))));
                break;
            case "removeAudioBlackList":
                onExtraData(MSG_ON_ITMG_EVENT_ID_REMOVE_BLACK_LIST,Int2Json("result",removeAudioBlackList(context,bundle.getString("openId"))));
                break;
            case "onResume"://恢复gme设备
                onResume(context);
                break;
            case "onPause"://暂停gme设备
                onPause(context);
                break;
            case "onDestroy"://销毁gme设备
                onDestroy(context);
                break;
            //==========================================音效相关====================================
            case "startAccompany"://开始播放背景音乐
                startAccompany(context,bundle);
                break;
            case "stopAccompany":
                stopAccompany(context);
                break;
            case "getAccompanyVolume"://返回当前的背景音乐的音量
                onExtraData(MSG_ON_ITMG_EVENT_ID_ACCOMPANY_VOLUME,Int2Json("volume",getAccompanyVolume(context)));
                break;
            case "setAccompanyVolume"://设置背景音乐播放时的音量大小
                setAccompanyVolume(context,bundle.getInt("volume"));
                break;
            case "isAccompanyPlayEnd"://查询当前播放的背景音乐是否结束
                onExtraData(MSG_ON_ITMG_EVENT_ID_ACCOMPANY_IS_PLAY_END,Bool2Json("isEnd",isAccompanyPlayEnd(context)));
                break;
            case "resumeAccompany"://恢复播放背景音乐
                resumeAccompany(context);
                break;
            case "pauseAccompany"://暂停播放背景音乐
                pauseAccompany(context);
                break;
            case "setAccompanyPlayedTime":
                setAccompanyFileCurrentPlayedTimeByMs(context,bundle.getInt("time"));
                break;
            //===========================================gme回调接口数据=========================
            case "subscribeRoomQualityEvent"://订阅网络质量事件
                subscribeRoomQualityEvent();
                break;
            case "unSubscribeRoomQualityEvent"://取消订阅网络质量事件
                unSubscribeRoomQualityEvent();
                break;
            default:
                Log.w(TAG,"action="+action+" is unkown.");
                break;
        }
        // Returns false for every action, handled or not; all replies travel through callbacks.
        return false;
    }

    /**
     * Builds {"result":0,key:value}; when key is "result" the value replaces the 0, and if either
     * put throws, an empty string is returned instead of JSON.
     */
    public String Int2Json(String key, int value){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result",0);
            jsonObject.put(key,value);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * Same layout as Int2Json with a boolean value, e.g. {"result":0,"isEnabled":true}, and an
     * empty string if building the JSON throws.
     */
    public String Bool2Json(String key, boolean value){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result",0);
            jsonObject.put(key,value);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }
}
