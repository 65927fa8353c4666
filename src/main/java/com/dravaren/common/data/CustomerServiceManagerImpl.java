package com.dravaren.common.data;

import android.content.Context;

/**
 * The customer-service session of the signed-in user: configured with where it was opened from,
 * started, and stopped at logout so the next user does not see the last one's conversation.
 */
public class CustomerServiceManagerImpl implements PlatformBridge {

    private static final CustomerServiceManagerImpl INSTANCE = new CustomerServiceManagerImpl();

    private Context context;
    private String title;
    private String source;
    private String entrance;
    private boolean started;

    public static CustomerServiceManagerImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void configure(Context context, String title, String source, String entrance) {
        initialize(context);
        this.title = title;
        this.source = source;
        this.entrance = entrance;
        start();
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void stop() {
        started = false;
        title = null;
        source = null;
        entrance = null;
    }

    public boolean isStarted() {
        return started;
    }
}
