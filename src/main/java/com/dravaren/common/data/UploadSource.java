/*
 * Declares upload calls that emit the URL of the stored file, with an optional key and an optional
 * progress listener, plus setting and reading a cancel flag.
 */
package com.dravaren.common.data;

import io.reactivex.Single;

import java.io.File;

/**
 * 七牛云上传数据源接口
 * 获取 Token 在 Repository 内部调用，外部不直接持有
 */
public interface UploadSource {

    Single<String> uploadFile(File file);
    Single<String> uploadFileWithKey(File file, String key);
    Single<String> uploadFileWithProgress(File file, String key, UploadRepository.ProgressListener listener);

    void cancelUpload();
    boolean isCancelled();
}
