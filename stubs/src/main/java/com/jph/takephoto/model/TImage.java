/*
 * Stand-in for TakePhoto's TImage: one taken or chosen picture.
 */
package com.jph.takephoto.model;

/**
 * The picture's file (cropped when a crop was asked for) and its compressed copy.
 */
public class TImage {

    private final String originalPath;
    private final String compressPath;

    TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /**
     * Null when the picture was not compressed.
     */
    public String getCompressPath() {
        return compressPath;
    }
}
