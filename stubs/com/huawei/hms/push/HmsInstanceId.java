// Stand-in for the Huawei push SDK's token source, whose push server can't be reached here: a
// random token for each app id, kept in memory until deleted.
package com.huawei.hms.push;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class HmsInstanceId {
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private HmsInstanceId() {}

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String appId, String scope) {
        // Never throws; the real call blocks on a network request and can throw ApiException.
        return tokens.computeIfAbsent(appId + "/" + scope, key -> UUID.randomUUID().toString());
    }

    public void deleteToken(String appId, String scope) {
        tokens.remove(appId + "/" + scope);
    }
}
