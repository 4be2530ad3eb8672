package com.nd.overseas.core;

import com.nd.overseas.third.login.entity.Platform;

import org.json.JSONObject;

import java.util.List;

/**
 * Session and server-config values: the screen and device data captured at init, and the
 * switches and lists the server's config sends (filled when the config loads).
 */
public class SessionState {

    public boolean active;
    public boolean payResumeEnabled;
    public boolean avatarUploadEnabled;
    public int screenHeight;
    public int screenWidth;
    public JSONObject deviceInfo;
    /** Platforms the server offers for login; null until loaded. */
    public List<Platform> thirdPlatforms;
    public String agreementUrl;
}
