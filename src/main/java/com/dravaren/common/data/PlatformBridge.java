/*
 * Declares setup with a context and three app ids, plus start and stop.
 */
package com.dravaren.common.data;

import android.content.Context;

public interface PlatformBridge {

    void initialize(Context context);

    void configure(Context context, String shareAppId, String tinyAppId, String payAppId);

    void start();

    void stop();
}
