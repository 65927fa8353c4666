/*
 * Stand-in for the share SDK's PlatformDb: the account data of one platform, held in memory.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value data of the account signed in to a platform's client. An account exists once a user
 * id has been put; the key "token" holds the authorization that {@link Platform#showUser} grants.
 */
public class PlatformDb {

    private final Map<String, String> values = new HashMap<>();

    public synchronized String get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public String getUserId() {
        return get("userID");
    }

    public void putUserId(String userId) {
        put("userID", userId);
    }

    public String getUserName() {
        return get("nickname");
    }

    /**
     * "m", "f" or null.
     */
    public String getUserGender() {
        return get("gender");
    }

    public String getUserIcon() {
        return get("icon");
    }

    synchronized void remove(String key) {
        values.remove(key);
    }

    synchronized HashMap<String, Object> copy() {
        return new HashMap<>(values);
    }
}
