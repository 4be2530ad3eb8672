package com.nd.overseas.request.entity;

/**
 * A web token and the query string to open a page with it.
 */
public class WebTokenResult {
    private final String token;
    private final String query;

    public WebTokenResult(String token, String query) {
        this.token = token;
        this.query = query;
    }

    public String getToken() {
        return token;
    }

    public String getQuery() {
        return query;
    }
}
