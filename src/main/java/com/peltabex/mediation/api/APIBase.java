package com.peltabex.mediation.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.mopub.volley.RequestQueue;
import com.mopub.volley.toolbox.HurlStack;
import com.mopub.volley.toolbox.Volley;

/**
 * Sends actions: each posted action is built into a request and queued, unless its type is
 * blocked.
 */
public class APIBase {

    private final RequestQueue requestQueue;
    private final RequestBuilder requestBuilder;
    private final Handler handler;
    private final ActionBlocker actionBlocker;

    /**
     * Makes a request queue, a handler on the main looper and an action blocker that blocks
     * nothing.
     */
    public APIBase(@NonNull Context context, @NonNull RequestBuilder requestBuilder) {
        this(context, Volley.newRequestQueue(context, new HurlStack()), requestBuilder, new Handler(Looper.getMainLooper()), new ActionBlocker());
    }

    public APIBase(@NonNull Context context, @NonNull RequestQueue requestQueue, @NonNull RequestBuilder requestBuilder, @NonNull Handler handler, @NonNull ActionBlocker actionBlocker) {
        this.requestQueue = requestQueue;
        this.requestBuilder = requestBuilder;
        this.handler = handler;
        this.actionBlocker = actionBlocker;
    }

    /**
     * Sends the action from the handler's thread; an action whose type is blocked is dropped.
     */
    protected void postAction(@NonNull final Action action) {
        handler.post(() -> {
            if (!actionBlocker.isBlocked(action.type)) requestQueue.add(requestBuilder.build(action));
        });
    }
}
