/*
 * Launch screen that waits 2000 ms and then routes by the login state saved in AppPrefs. States -1
 * and 1 open MainActivity, 0 opens the profile registration screen, and any other value leaves the
 * splash open. A launch that is not the task root, or that only brings an existing task to the
 * front, finishes at once. In that case the delayed route is never scheduled.
 */
package com.welnetro.kelo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.welnetro.login.view.activity.PersonalInformationRegistrationActivity;
import com.dravaren.common.AppPrefs;

public class SplashActivity extends AppCompatActivity {

    private View splashView;
    /**
     * Kept in a field so onDestroy can remove the same Runnable instance that was posted.
     */
    private Runnable routeRunnable;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // 如果不是任务的根activity  关闭
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // 如果是被带到前台的已有任务
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            // 关闭activity
            finish();
            return;
        }

        splashView = findViewById(R.id.iv_splash);
        // The post is tied to splashView, and the route runs only if the activity survives the
        // 2000 ms delay.
        splashView.postDelayed(routeRunnable = new Runnable() {
            @Override
            public void run() {
                //根据登录状态跳转到页面
                switch (AppPrefs.getLoginState()){
                    case -1:
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        SplashActivity.this.finish();
                        break;
                    case 0:
                        startActivity(new Intent(SplashActivity.this, PersonalInformationRegistrationActivity.class));
                        SplashActivity.this.finish();
                        break;
                    case 1:
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        SplashActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        },2000);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending route stops the splash from starting another screen after it was
        // closed within the delay. The null checks cover the early-finish paths, where neither
        // field was set.
        if (splashView != null && routeRunnable != null) {
            splashView.removeCallbacks(routeRunnable);
        }
        super.onDestroy();
    }
}
