/*
 * Stand-in for the Aliyun short-video SDK's NativeParser: reads a media file's header. This one
 * reads GIF files: how many frames they have and how long they play.
 */
package com.duanqu.transcode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class NativeParser {

    /**
     * Key of the duration in microseconds.
     */
    public static final int VIDEO_DURATION = 3;
    /**
     * Key of the number of frames.
     */
    public static final int VIDEO_FRAME_COUNT = 4;

    private long durationUs = -1;
    private int frames = -1;

    /**
     * Parses the file; a file that cannot be read or is no GIF leaves the values unknown.
     */
    public int init(String path) {
        try {
            parseGif(Files.readAllBytes(Paths.get(path)));
            return 0;
        } catch (IOException | RuntimeException e) {
            release();
            return -1;
        }
    }

    /**
     * The value of this key as text, or null when it is unknown.
     */
    public String getValue(int key) {
        if (key == VIDEO_DURATION && durationUs >= 0) {
            return String.valueOf(durationUs);
        }
        if (key == VIDEO_FRAME_COUNT && frames >= 0) {
            return String.valueOf(frames);
        }
        return null;
    }

    /**
     * Forgets the parsed values.
     */
    public void release() {
        durationUs = -1;
        frames = -1;
    }

    /**
     * Frees the parser; this one holds nothing beyond its values.
     */
    public void dispose() {
        release();
    }

    private void parseGif(byte[] data) {
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IllegalArgumentException("not a GIF");
        }
        int pos = 13 + colorTable(data[10]);
        int count = 0;
        long delay = 0;
        while (pos < data.length) {
            int block = data[pos++] & 0xFF;
            if (block == 0x3B) {
                break;
            } else if (block == 0x21) {
                int label = data[pos++] & 0xFF;
                if (label == 0xF9) {
                    delay += (data[pos + 2] & 0xFF) | (data[pos + 3] & 0xFF) << 8;
                }
                pos = skipSubBlocks(data, pos);
            } else if (block == 0x2C) {
                pos += 8;
                pos += 1 + colorTable(data[pos]);
                pos = skipSubBlocks(data, pos + 1);
                count++;
            } else {
                throw new IllegalArgumentException("bad block " + block);
            }
        }
        frames = count;
        // Delays are in hundredths of a second.
        durationUs = delay * 10000;
    }

    private static int colorTable(byte packed) {
        return (packed & 0x80) == 0 ? 0 : 3 << ((packed & 0x07) + 1);
    }

    private static int skipSubBlocks(byte[] data, int pos) {
        int size;
        while ((size = data[pos++] & 0xFF) != 0) {
            pos += size;
        }
        return pos;
    }
}
