/*
 * The current token lives only in a static field, while the Facebook SDK also stores it so that it
 * survives a restart.
 */
package com.facebook;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

// Stand-in for the Facebook SDK; see FacebookSdk. A token lasts an hour.
public class AccessToken {
    private static final long LIFETIME_MILLIS = 3600_000;
    private static AccessToken current = null;

    private final String token = UUID.randomUUID().toString();
    private final Set<String> permissions;
    private final long expires = System.currentTimeMillis() + LIFETIME_MILLIS;

    public AccessToken(Collection<String> permissions) {
        this.permissions = new TreeSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + " permissions:" + permissions + "}";
    }
}
