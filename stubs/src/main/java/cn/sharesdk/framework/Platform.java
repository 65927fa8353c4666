/*
 * Stand-in for the share SDK's Platform: one third-party platform. Its client counts as installed
 * when the platform app's package is on the device; user info comes from the account held in the
 * platform's PlatformDb (in memory).
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

/**
 * A share and sign-in platform; obtain instances through {@link ShareSDK#getPlatform}.
 */
public abstract class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private static Handler mainHandler;

    private final String name;
    private final String clientPackage;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    /**
     * @param clientPackage package of the platform's app, which must be installed to use it
     */
    protected Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * True when the platform's app is installed.
     */
    public boolean isClientValid() {
        Context context = ShareSDK.getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True while an authorization granted by {@link #showUser} is held.
     */
    public boolean isAuthValid() {
        String token = db.get("token");
        return token != null && !token.isEmpty();
    }

    /**
     * Drops the authorization; the account signed in to the platform's app stays.
     */
    public void removeAccount(boolean removeCookie) {
        db.remove("token");
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * false allows single sign-on through the platform's app.
     */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    /**
     * Authorizes and reads the user: completes with the db's data when the db holds an account
     * (a user id), cancels otherwise. account is not used.
     */
    public void showUser(String account) {
        String userId = db.getUserId();
        if (userId == null || userId.isEmpty()) {
            notifyCancel(ACTION_USER_INFOR);
            return;
        }
        if (!isAuthValid()) {
            db.put("token", UUID.randomUUID().toString());
        }
        notifyComplete(ACTION_USER_INFOR, db.copy());
    }

    /**
     * Completes when the platform's app is installed, fails otherwise.
     */
    public void share(ShareParams params) {
        if (isClientValid()) {
            notifyComplete(ACTION_SHARE, new HashMap<>());
        } else {
            notifyError(ACTION_SHARE, new IllegalStateException(name + " client is not installed"));
        }
    }

    private void notifyComplete(int action, HashMap<String, Object> res) {
        post(() -> {
            if (listener != null) {
                listener.onComplete(this, action, res);
            }
        });
    }

    private void notifyError(int action, Throwable t) {
        post(() -> {
            if (listener != null) {
                listener.onError(this, action, t);
            }
        });
    }

    private void notifyCancel(int action) {
        post(() -> {
            if (listener != null) {
                listener.onCancel(this, action);
            }
        });
    }

    /**
     * The listener is read when the result is delivered, on the main thread.
     */
    private static synchronized void post(Runnable task) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(task);
    }

    /**
     * What to share; the setters keep their values by key.
     */
    public static class ShareParams {

        private final HashMap<String, Object> params = new HashMap<>();

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            params.put("imageData", imageData);
        }
    }
}
