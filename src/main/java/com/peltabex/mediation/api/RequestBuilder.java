package com.peltabex.mediation.api;

import android.support.annotation.NonNull;

import com.mopub.volley.Request;
import com.mopub.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns an action into a request to the server at the given URL.
 */
public class RequestBuilder {

    private final String url;

    public RequestBuilder(@NonNull String url) {
        this.url = url;
    }

    /**
     * Builds an uncached POST whose body is {"action": type name, "params": {...}}. The server's
     * answer, or the error, goes to the action's listener when it has one.
     */
    @NonNull
    public Request<JSONObject> build(@NonNull final Action action) {
        Map<String, Object> body = new HashMap<>();
        body.put("action", action.type.name());
        body.put("params", new JSONObject(action.params));
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(body),
                response -> {
                    if (action.actionListener != null) action.actionListener.onActionResponse(response);
                },
                error -> {
                    if (action.actionListener != null) action.actionListener.onActionFailure(error);
                });
        request.setShouldCache(false);
        return request;
    }
}
