package com.peltabex.mediation.api;

import android.support.annotation.NonNull;

import java.util.EnumSet;
import java.util.Set;

/**
 * The action types that must not be sent. A new blocker blocks nothing.
 */
public class ActionBlocker {

    private final Set<ActionType> blocked = EnumSet.noneOf(ActionType.class);

    public void block(@NonNull ActionType type) {
        blocked.add(type);
    }

    public void unblock(@NonNull ActionType type) {
        blocked.remove(type);
    }

    public boolean isBlocked(@NonNull ActionType type) {
        return blocked.contains(type);
    }
}
