/*
 * Stand-in for the share SDK's PlatformActionListener: the outcome of a platform action.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Called on the main thread when a platform action (user info, share) ends.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
