/*
 * Tracks live activities in one static Stack: screens push themselves in, and the finish methods
 * close them and remove them from it. The singleton instance is only a handle, because every
 * method reads and changes the same static stack. The most recent push counts as the top. The bulk
 * finish methods walk the stack with an iterator and remove through it. Nothing here synchronizes
 * access to the stack.
 */
package com.dravaren.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yizhuan.xchat_android_library.utils.config.BasicConfig;
import com.yizhuan.xchat_android_library.utils.log.LogUtil;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity堆栈
 */
public class ActivityStack {

    /**
     * Static, so every caller shares it whatever instance it holds; entries stay referenced until
     * a finish method removes them.
     */
    private static Stack<Activity> activityStack = new Stack<>();

    private static ActivityStack instance;

    private ActivityStack() {

    }

    /**
     * Creates the instance on first call; because the stack is static, any instance sees the same
     * activities.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 把当前Activity推入堆栈
     */
    public void pushActivity(Activity activity) {
        // Appends at the end, which getTopActivity reads as the top; pushing the same activity
        // twice leaves two entries.
        activityStack.add(activity);
        LogUtil.log("activityStack -----" + activityStack.toString());
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        // Removes only the first matching entry; a null argument is not finished, and remove(null)
        // only drops a null entry if one exists.
        activityStack.remove(activity);
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 获取目前最前端的Activity
     */
    public Activity getTopActivity() {
        // With an empty stack this returns null, so callers must check before using the result.
        if (activityStack.size() > 0) {
            return activityStack.get(activityStack.size() - 1);
        }

        return null;
    }

    /**
     * 结束除指定类之外的所有Activity
     */
    public void finishAllExcept(Class cls) {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Compares exact runtime classes, so a subclass of cls is not spared and is finished
            // too.
            if (!activity.getClass().equals(cls)) {
                activity.finish();
                // Removing through the iterator is required; calling activityStack.remove inside
                // this loop would throw ConcurrentModificationException on the next step.
                iterator.remove();
            }
        }
    }

    /**
     * 结束除两个指定类之外的所有Activity
     */
    public void finishAllExceptTwo(Class cls1, Class cls2) {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // An activity survives when its class equals either of the two given classes; passing
            // the same class twice behaves like finishAllExcept.
            if (!activity.getClass().equals(cls1) && !activity.getClass().equals(cls2)) {
                activity.finish();
                iterator.remove();
            }
        }
    }

    public void finishAll() {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            activity.finish();
            iterator.remove();
        }
    }

    /**
     * Goes back to the screen of class cls: opens it when it is not on the stack, then finishes
     * every other screen.
     */
    public void returnTo(Class cls) {
        // startActivity returns before the new screen is created, so it is not on the stack yet
        // when finishAllExcept runs and is not finished by it.
        if (!hasActivity(cls)) {
            Context context = BasicConfig.INSTANCE.getAppContext();
            // FLAG_ACTIVITY_NEW_TASK lets startActivity be called from a context that is not an
            // Activity.
            context.startActivity(new Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        finishAllExcept(cls);
    }

    /**
     * 判断activity是否存活
     */
    public boolean hasActivity(Class cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Builds each simple class name followed by a comma, for example
        // "MainActivity,LoginActivity,"; an empty stack gives an empty string.
        String str = "";
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            str = str + activity.getClass().getSimpleName() + ",";
        }
        return str;
    }
}
