package com.nd.overseas.service.model;

/**
 * A user name and password the server proposes for a quick registration.
 */
public class PreAccount {
    private final String userName;
    private final String password;

    public PreAccount(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
