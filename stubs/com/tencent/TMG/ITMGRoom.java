/*
 * Stand-in for Tencent GME's room controller com.tencent.TMG.ITMGRoom (voice service, not served):
 * switches, shares and retypes the room held by ITMGContext, each change answered by its event.
 */
package com.tencent.TMG;

import android.text.TextUtils;

import com.tencent.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE;

/**
 * Shares the context's roomId, roomType, entered and sharing fields, so each change is visible
 * through ITMGContext at once.
 */
public class ITMGRoom {
    private final ITMGContext context;

    ITMGRoom(ITMGContext context) {
        this.context = context;
    }

    public String GetRoomID() {
        return context.roomId;
    }

    public int SwitchRoom(String targetRoomId, byte[] authBuffer) {
        if (!context.entered) {
            return ITMGContext.AV_ERR_ROOM_NOT_EXIST;
        }
        // Only checks that the buffer is non-empty, and no server verifies it, unlike GME.
        if (TextUtils.isEmpty(targetRoomId) || authBuffer == null || authBuffer.length == 0) {
            return ITMGContext.AV_ERR_INVALID_ARGUMENT;
        }
        context.roomId = targetRoomId;
        context.sharing = false;
        context.post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM, ITMGContext.result(ITMGContext.AV_OK, ""));
        return ITMGContext.AV_OK;
    }

    public int StartRoomSharing(String targetRoomId, String targetOpenId, byte[] authBuffer) {
        if (!context.entered) {
            return ITMGContext.AV_ERR_ROOM_NOT_EXIST;
        }
        if (TextUtils.isEmpty(targetRoomId) || TextUtils.isEmpty(targetOpenId)) {
            return ITMGContext.AV_ERR_INVALID_ARGUMENT;
        }
        if (context.sharing) {
            return ITMGContext.AV_ERR_HAS_IN_THE_STATE;
        }
        context.sharing = true;
        context.post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_START, ITMGContext.result(ITMGContext.AV_OK, ""));
        return ITMGContext.AV_OK;
    }

    public int StopRoomSharing() {
        if (!context.sharing) {
            return ITMGContext.AV_ERR_NOT_IN_THE_STATE;
        }
        context.sharing = false;
        context.post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_SHARING_STOP, ITMGContext.result(ITMGContext.AV_OK, ""));
        return ITMGContext.AV_OK;
    }

    public int ChangeRoomType(int roomType) {
        if (!context.entered) {
            return ITMGContext.AV_ERR_ROOM_NOT_EXIST;
        }
        if (roomType < 1 || roomType > 3) {
            return ITMGContext.AV_ERR_INVALID_ARGUMENT;
        }
        context.roomType = roomType;
        android.content.Intent data = ITMGContext.result(ITMGContext.AV_OK, "");
        data.putExtra("new_room_type", roomType);
        context.post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE, data);
        return ITMGContext.AV_OK;
    }

    public int GetRoomType() {
        return context.entered ? context.roomType : 0;
    }
}
