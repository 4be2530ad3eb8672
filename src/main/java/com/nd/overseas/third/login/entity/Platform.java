package com.nd.overseas.third.login.entity;

/**
 * Third-party login platforms. The code is the server's ThirdPlatformType (the stand-in server
 * uses the same numbers); -1 means none.
 */
public enum Platform {
    NONE(-1, "None"),
    FACEBOOK(1, "Facebook"),
    GOOGLE(2, "Google"),
    LINE(3, "Line"),
    WE_CHAT(4, "WeChat"),
    INSTAGRAM(5, "Instagram"),
    VTC(6, "VTC"),
    GOOGLE_GAME(7, "GoogleGame"),
    VK(8, "VK");

    private final int code;
    private final String name;

    Platform(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Null for a code no platform has.
     */
    public static Platform getPlatform(int code) {
        for (Platform platform : values()) {
            if (platform.code == code) {
                return platform;
            }
        }
        return null;
    }

    /**
     * Matches the display name or the constant name, case ignored; null for an unknown name.
     */
    public static Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        for (Platform platform : values()) {
            if (platform.name.equalsIgnoreCase(name) || platform.name().equalsIgnoreCase(name)) {
                return platform;
            }
        }
        return null;
    }
}
