/*
 * Stand-in for TakePhoto's TImage: one taken or chosen picture.
 */
package com.jph.takephoto.model;

/**
 * The picture's file.
 */
public class TImage {

    private final String originalPath;

    TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
