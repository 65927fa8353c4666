/*
 * Stand-in for TakePhoto's CropOptions: how a picture would be cropped.
 */
package com.jph.takephoto.model;

/**
 * Whether the library's own cropper is used.
 */
public class CropOptions {

    private boolean withOwnCrop;

    public boolean isWithOwnCrop() {
        return withOwnCrop;
    }

    public static class Builder {

        private final CropOptions options = new CropOptions();

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
