package com.nd.overseas.permission;

/**
 * A permission that was asked for, with the user's answer.
 */
public class PermissionInfo {

    private final String name;
    private final boolean granted;

    public PermissionInfo(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    public String getName() {
        return name;
    }

    public boolean isGranted() {
        return granted;
    }
}
