/*
 * Stand-in for Tencent GME's effect controller com.tencent.TMG.ITMGAudioEffectCtrl (voice service,
 * not served): plays no sound; an accompaniment of an existing file runs one loop per engine poll
 * and, after its last loop, reports ACCOMPANY_FINISH (a loop count below 1 repeats until stopped).
 */
package com.tencent.TMG;

import android.content.Intent;

import com.tencent.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE;

import java.io.File;

/**
 * Counts loops per ITMGContext.Poll call instead of by playback time, so when an accompaniment
 * finishes depends on how often the app polls.
 */
public class ITMGAudioEffectCtrl {
    private final ITMGContext context;
    private String filePath;
    private boolean playing;
    private boolean paused;
    private int loopsLeft;
    private int volume = 100;
    private long playedMs;

    ITMGAudioEffectCtrl(ITMGContext context) {
        this.context = context;
    }

    void reset() {
        playing = false;
        paused = false;
    }

    void poll() {
        if (!playing || paused || loopsLeft < 1) {
            return;
        }
        loopsLeft--;
        if (loopsLeft == 0) {
            playing = false;
            Intent data = ITMGContext.result(ITMGContext.AV_OK, "");
            data.putExtra("file_path", filePath);
            data.putExtra("is_finished", true);
            context.post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH, data);
        }
    }

    /**
     * loopBack is ignored here; in GME it decides whether other room members hear the
     * accompaniment.
     */
    public int StartAccompany(String filePath, boolean loopBack, int loopCount) {
        if (filePath == null || !new File(filePath).isFile()) {
            return ITMGContext.AV_ERR_INVALID_ARGUMENT;
        }
        this.filePath = filePath;
        playing = true;
        paused = false;
        loopsLeft = loopCount;
        playedMs = 0;
        return ITMGContext.AV_OK;
    }

    public int StopAccompany(int duckerTime) {
        if (!playing) {
            return ITMGContext.AV_ERR_NOT_IN_THE_STATE;
        }
        playing = false;
        return ITMGContext.AV_OK;
    }

    public boolean IsAccompanyPlayEnd() {
        return !playing;
    }

    public int PauseAccompany() {
        if (!playing) {
            return ITMGContext.AV_ERR_NOT_IN_THE_STATE;
        }
        paused = true;
        return ITMGContext.AV_OK;
    }

    public int ResumeAccompany() {
        if (!playing) {
            return ITMGContext.AV_ERR_NOT_IN_THE_STATE;
        }
        paused = false;
        return ITMGContext.AV_OK;
    }

    public int SetAccompanyVolume(int volume) {
        if (volume < 0 || volume > 200) {
            return ITMGContext.AV_ERR_INVALID_ARGUMENT;
        }
        this.volume = volume;
        return ITMGContext.AV_OK;
    }

    public int GetAccompanyVolume() {
        return volume;
    }

    /**
     * Only stores the offset and nothing seeks, unlike GME.
     */
    public int SetAccompanyFileCurrentPlayedTimeByMs(long time) {
        if (!playing || time < 0) {
            return ITMGContext.AV_ERR_INVALID_ARGUMENT;
        }
        playedMs = time;
        return ITMGContext.AV_OK;
    }
}
