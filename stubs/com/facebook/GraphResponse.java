package com.facebook;

/** Stand-in for a Facebook Graph API response: the body returned, or the error. */
public final class GraphResponse {

    private final String body;
    private final String error;

    GraphResponse(String body, String error) {
        this.body = body;
        this.error = error;
    }

    @Override
    public String toString() {
        return error != null ? "{Response: error: " + error + "}" : "{Response: " + body + "}";
    }
}
