/*
 * Stand-in for the IM SDK's AudioRecorder (the voice recorder). There is no microphone: the run
 * provides the sound, the newest file of the record type in the shared Music folder; a recording
 * is a copy of it in the app's cache, as long as the time the recording ran.
 */
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * startRecord, then completeRecord(false) keeps the clip (onRecordSuccess) or
 * completeRecord(true) drops it (onRecordCancel). Callbacks run on the caller's thread.
 */
public class AudioRecorder {

    private final Context context;
    private final RecordType recordType;
    private final int maxDurationSeconds;
    private final IAudioRecordCallback callback;
    private File audioFile;
    private long startTime;
    private boolean recording;

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context.getApplicationContext();
        this.recordType = recordType;
        this.maxDurationSeconds = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        if (recording) {
            return;
        }
        callback.onRecordReady();
        File folder = new File(context.getCacheDir(), "audio");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            callback.onRecordFail();
            return;
        }
        audioFile = new File(folder, System.currentTimeMillis() + recordType.getFileSuffix());
        startTime = SystemClock.elapsedRealtime();
        recording = true;
        callback.onRecordStart(audioFile, recordType);
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Ends the recording: cancel drops it; otherwise the clip is written and reported with its
     * length in milliseconds (at most the maximum duration).
     */
    public void completeRecord(boolean cancel) {
        if (!recording) {
            return;
        }
        recording = false;
        if (cancel) {
            audioFile.delete();
            callback.onRecordCancel();
            return;
        }
        long length = Math.min(SystemClock.elapsedRealtime() - startTime, maxDurationSeconds * 1000L);
        File source = providedSound();
        if (source == null || !copy(source, audioFile)) {
            audioFile.delete();
            callback.onRecordFail();
            return;
        }
        if (length >= maxDurationSeconds * 1000L) {
            callback.onRecordReachedMaxTime(maxDurationSeconds);
        }
        callback.onRecordSuccess(audioFile, length, recordType);
    }

    private File providedSound() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                .listFiles(file -> file.isFile() && file.getName().endsWith(recordType.getFileSuffix()));
        File newest = null;
        if (files != null) {
            for (File file : files) {
                if (newest == null || file.lastModified() > newest.lastModified()) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    private static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
