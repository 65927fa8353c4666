/*
 * Stand-in for TakePhoto's TResult: the outcome of taking or choosing a picture.
 */
package com.jph.takephoto.model;

/**
 * The picture, or null when there is none.
 */
public class TResult {

    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(String path) {
        return of(path, null);
    }

    /**
     * The picture at path, with its compressed copy at compressPath (null when not compressed).
     */
    public static TResult of(String path, String compressPath) {
        return new TResult(path == null ? null : new TImage(path, compressPath));
    }

    public TImage getImage() {
        return image;
    }
}
