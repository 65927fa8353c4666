/*
 * Builds a black panel of a cancel bar over MusicChooseView and turns a used track into an
 * AUDIO_MIX EffectInfo for the editor. The owner wires two listeners: one receives the effect, the
 * other hears cancel or completion. streamDuration must be set before a track is used, or the
 * effect spans zero milliseconds. The list loads when the panel is attached or shown, and its
 * requests stop when it is hidden.
 */
package com.aliyun.svideo.editor.effects.audiomix;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.apsaravideo.music.music.MusicChooseView;
import com.aliyun.svideo.base.http.MusicFileBean;
import com.aliyun.svideo.editor.R;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.OnEffectActionLister;
import com.aliyun.svideo.editor.effects.control.OnEffectChangeListener;
import com.aliyun.svideo.editor.effects.control.UIEditorPage;

/**
 * The editor's music panel: the library list under a bar with cancel. Using a track makes it the
 * video's music, from the track's start for the length of the video, at half weight.
 */
public class MusicChooser extends LinearLayout {

    private final MusicChooseView musicView;
    private OnEffectChangeListener effectChangeListener;
    private OnEffectActionLister actionLister;
    /**
     * The video's length in milliseconds.
     */
    private long streamDuration;

    public MusicChooser(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.BLACK);
        // A clickable view consumes its touches, so taps on the panel do not reach the editor
        // views behind it.
        setClickable(true);
        // Converts 12 dp to pixels: at density 3 the padding is 36 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        TextView cancel = new TextView(context);
        cancel.setText(R.string.cancel);
        cancel.setTextColor(Color.WHITE);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(v -> {
            if (actionLister != null) {
                actionLister.onCancel();
            }
        });
        TextView title = new TextView(context);
        title.setText(R.string.choose_music);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(cancel);
        // With zero width and weight 1, the title takes all the width the cancel button leaves.
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar);
        musicView = new MusicChooseView(context);
        musicView.setOnMusicUseListener(this::use);
        // Zero height with weight 1 lets the list fill the height below the bar.
        addView(musicView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    private void use(MusicFileBean music) {
        EffectInfo info = new EffectInfo();
        info.id = music.id;
        info.title = music.getTitle();
        info.setPath(music.getPath());
        info.type = UIEditorPage.AUDIO_MIX;
        info.musicWeight = 50;
        // Both the effect span and the stream span run from 0 to the video length, so with a 15000
        // ms video both end at 15000.
        info.startTime = 0;
        info.endTime = streamDuration;
        info.streamStartTime = 0;
        info.streamEndTime = streamDuration;
        // The effect is delivered before onComplete, so the listener already holds the music when
        // the panel's owner reacts to completion.
        if (effectChangeListener != null) {
            effectChangeListener.onEffectChange(info);
        }
        if (actionLister != null) {
            actionLister.onComplete();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        musicView.loadIfEmpty();
    }

    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        effectChangeListener = listener;
    }

    public void setOnEffectActionLister(OnEffectActionLister listener) {
        actionLister = listener;
    }

    public void setStreamDuration(long streamDuration) {
        this.streamDuration = streamDuration;
    }

    /**
     * Hidden, the panel stops its requests; shown again, it loads the list if it has none.
     */
    public void setVisibleStatus(boolean visible) {
        if (visible) {
            musicView.loadIfEmpty();
        } else {
            // Rows already loaded stay, so showing the panel again reloads only if the first page
            // never arrived.
            musicView.cancel();
        }
    }
}
