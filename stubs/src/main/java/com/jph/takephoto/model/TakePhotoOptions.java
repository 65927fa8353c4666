/*
 * Stand-in for TakePhoto's TakePhotoOptions: options of taking a picture.
 */
package com.jph.takephoto.model;

/**
 * Whether pictures are turned upright by their EXIF rotation.
 */
public class TakePhotoOptions {

    private boolean correctImage;

    public boolean isCorrectImage() {
        return correctImage;
    }

    public static class Builder {

        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
