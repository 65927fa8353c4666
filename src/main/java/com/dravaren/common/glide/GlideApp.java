/*
 * Static entry points that return Glide's request manager for a Context or View, cast to
 * GlideRequests.
 */
package com.dravaren.common.glide;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

public final class GlideApp {
    public static GlideRequests with(Context context){
        return (GlideRequests) Glide.with(context);
    }
    public static GlideRequests with(View view){
        return (GlideRequests) Glide.with(view);
    }
}
