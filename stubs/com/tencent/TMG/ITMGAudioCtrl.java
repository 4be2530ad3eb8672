/*
 * Stand-in for Tencent GME's audio controller com.tencent.TMG.ITMGAudioCtrl (voice service, not
 * served): keeps the device, stream, volume and black-list state. It captures and plays no sound,
 * so every level reads 0.
 */
package com.tencent.TMG;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class ITMGAudioCtrl {
    private static final int MAX_VOLUME = 200;
    private final ITMGContext context;
    private boolean captureDevice;
    private boolean audioSend;
    private boolean playDevice;
    private boolean audioRecv;
    private boolean loopBack;
    private int micVolume = 100;
    private int speakerVolume = 100;
    private final Set<String> blackList = new HashSet<String>();

    ITMGAudioCtrl(ITMGContext context) {
        this.context = context;
    }

    void reset() {
        captureDevice = audioSend = playDevice = audioRecv = loopBack = false;
        blackList.clear();
    }

    public int EnableMic(boolean enable) {
        EnableAudioCaptureDevice(enable);
        return EnableAudioSend(enable);
    }

    public int GetMicState() {
        return captureDevice && audioSend ? 1 : 0;
    }

    public int GetMicLevel() {
        return 0;
    }

    public int SetMicVolume(int volume) {
        if (volume < 0 || volume > MAX_VOLUME) {
            return ITMGContext.AV_ERR_INVALID_ARGUMENT;
        }
        micVolume = volume;
        return ITMGContext.AV_OK;
    }

    public int GetMicVolume() {
        return micVolume;
    }

    public int EnableAudioCaptureDevice(boolean enable) {
        captureDevice = enable;
        return ITMGContext.AV_OK;
    }

    public boolean IsAudioCaptureDeviceEnabled() {
        return captureDevice;
    }

    public int EnableAudioSend(boolean enable) {
        audioSend = enable;
        return ITMGContext.AV_OK;
    }

    public boolean IsAudioSendEnabled() {
        return audioSend;
    }

    public int GetSendStreamLevel() {
        return 0;
    }

    public int EnableSpeaker(boolean enable) {
        EnableAudioPlayDevice(enable);
        return EnableAudioRecv(enable);
    }

    public int GetSpeakerState() {
        return playDevice && audioRecv ? 1 : 0;
    }

    public int SetSpeakerVolume(int volume) {
        if (volume < 0 || volume > MAX_VOLUME) {
            return ITMGContext.AV_ERR_INVALID_ARGUMENT;
        }
        speakerVolume = volume;
        return ITMGContext.AV_OK;
    }

    public int GetSpeakerVolume() {
        return speakerVolume;
    }

    public int GetSpeakerLevel() {
        return 0;
    }

    public int EnableLoopBack(boolean enable) {
        loopBack = enable;
        return ITMGContext.AV_OK;
    }

    /**
     * The openId is ignored and 0 comes back for any member, whereas Tencent GME gives the level
     * of the stream received from that member.
     */
    public int GetRecvStreamLevel(String openId) {
        return 0;
    }

    public int EnableAudioPlayDevice(boolean enable) {
        playDevice = enable;
        return ITMGContext.AV_OK;
    }

    public boolean IsAudioPlayDeviceEnabled() {
        return playDevice;
    }

    public int EnableAudioRecv(boolean enable) {
        audioRecv = enable;
        return ITMGContext.AV_OK;
    }

    public boolean IsAudioRecvEnabled() {
        return audioRecv;
    }

    public int AddAudioBlackList(String openId) {
        if (!context.entered) {
            return ITMGContext.AV_ERR_ROOM_NOT_EXIST;
        }
        if (TextUtils.isEmpty(openId)) {
            return ITMGContext.AV_ERR_INVALID_ARGUMENT;
        }
        return blackList.add(openId) ? ITMGContext.AV_OK : ITMGContext.AV_ERR_HAS_IN_THE_STATE;
    }

    public int RemoveAudioBlackList(String openId) {
        return blackList.remove(openId) ? ITMGContext.AV_OK : ITMGContext.AV_ERR_NOT_IN_THE_STATE;
    }
}
