/*
 * Stand-in for the Aliyun short-video SDK's AliyunImportCreator: makes importers that write
 * editing projects as JSON files in the app's cache.
 */
package com.aliyun.qupai.import_core;

import android.content.Context;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each importer writes its project into a folder of its own under cache/project.
 */
public class AliyunImportCreator {

    public static AliyunIImport getImportInstance(Context context) {
        return new Importer(new File(context.getCacheDir(), "project"));
    }

    private static final class Importer implements AliyunIImport {
        private final File root;
        private final List<AliyunClip> clips = new ArrayList<>();
        private AliyunVideoParam param;

        Importer(File root) {
            this.root = root;
        }

        @Override
        public void setVideoParam(AliyunVideoParam param) {
            this.param = param;
        }

        @Override
        public void addMediaClip(AliyunClip clip) {
            clips.add(clip);
        }

        @Override
        public String generateProjectConfigure() {
            File dir = new File(root, String.valueOf(System.nanoTime()));
            try {
                return ProjectConfig.create(param, clips).save(new File(dir, "project.json"));
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void release() {
            clips.clear();
        }
    }
}
