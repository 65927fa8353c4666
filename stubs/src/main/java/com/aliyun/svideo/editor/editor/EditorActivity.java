/*
 * Stand-in for the Aliyun short-video demo's EditorActivity, the demo's own editor screen. The
 * app's editors use only its name, as the key of their double-tap guard; it is never started.
 */
package com.aliyun.svideo.editor.editor;

import android.app.Activity;

public class EditorActivity extends Activity {
}
