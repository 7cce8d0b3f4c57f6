package com.elvavik.atlas.http;

/**
 * Receives the reply of an HttpRequest. It is called on the request's own thread, not the UI
 * thread, so implementations post to their Handlers.
 */
public interface HttpResponseListener {

    /**
     * @param statusCode the HTTP status, or -1 when the server could not be reached
     * @param body       the reply's JSON text (null unless the status is 200)
     * @param type       the request code the caller gave the request
     */
    void response(int statusCode, String body, int type);
}
