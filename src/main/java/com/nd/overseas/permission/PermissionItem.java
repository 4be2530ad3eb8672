package com.nd.overseas.permission;

/**
 * A permission the user refused.
 */
public class PermissionItem {

    private final String name;

    public PermissionItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
