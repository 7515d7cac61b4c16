package com.peltabex.mediation.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mopub.volley.VolleyError;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * One call to the server: its type, its parameters and who hears the answer.
 */
public class Action {

    final ActionType type;
    final Params params;
    final ActionListener actionListener;

    public Action(@NonNull ActionType type, @NonNull Params params, @Nullable ActionListener actionListener) {
        this.type = type;
        this.params = params;
        this.actionListener = actionListener;
    }

    /**
     * The parameters of an action, sent as the "params" object of the request.
     */
    public static class Params extends HashMap<String, Object> {
    }

    /**
     * Hears, on the main thread, how an action ended.
     */
    public interface ActionListener {
        /** The server's answer to the action. */
        void onActionResponse(@NonNull JSONObject response);

        /** The action could not be sent or the server refused it. */
        void onActionFailure(@NonNull VolleyError error);
    }
}
