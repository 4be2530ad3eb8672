package com.nd.overseas.third.login.entity;

/**
 * One entry of the third-party login list, with the icon and the name (a string resource) to show.
 */
public class ThirdLoginEntity extends ThirdLoginInfo {

    private final int iconRes;
    private final int nameRes;

    public ThirdLoginEntity(Platform platform, int iconRes, int nameRes) {
        super(platform);
        this.iconRes = iconRes;
        this.nameRes = nameRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }
}
