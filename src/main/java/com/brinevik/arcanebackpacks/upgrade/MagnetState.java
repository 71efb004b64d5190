package com.brinevik.arcanebackpacks.upgrade;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * In-memory set of players who have toggled their magnet OFF.
 * Default state is ON (everyone absent from this set = magnet enabled).
 * State is not persisted across restarts.
 */
public class MagnetState {
    /**
     * Synchronized because toggles and lookups may come from different threads; it holds only the
     * disabled players, so an unseen UUID means enabled.
     */
    private static final Set<UUID> disabled = Collections.synchronizedSet(new HashSet<>());

    public static boolean isEnabled(UUID playerId) {
        return !disabled.contains(playerId);
    }

    /** Toggles the magnet and returns the NEW state. */
    public static boolean toggle(UUID playerId) {
        // remove returns true only if the player was present, which doubles as the "was off"
        // check.
        if (disabled.remove(playerId)) return true;  // was off → now on
        disabled.add(playerId);
        return false;  // was on → now off
    }

    public static void clear() {
        disabled.clear();
    }
}
