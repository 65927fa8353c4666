/*
 * Event carrying one File reference, which is set in the constructor and can be replaced later.
 */
package com.netease.nim.uikit.expand.event;

import java.io.File;

public class TakePhotoSuccessEvent {

    private File photoFile;

    public TakePhotoSuccessEvent(File photoFile) {
        this.photoFile = photoFile;
    }

    public File getPhotoFile() {
        return photoFile;
    }

    public void setPhotoFile(File photoFile) {
        this.photoFile = photoFile;
    }
}
