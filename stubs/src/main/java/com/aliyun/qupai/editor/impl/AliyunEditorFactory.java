/*
 * Stand-in for the Aliyun short-video SDK's AliyunEditorFactory: opens an editor on a project
 * file written by the importer.
 */
package com.aliyun.qupai.editor.impl;

import android.net.Uri;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;

public class AliyunEditorFactory {

    /**
     * The project is read when the editor is initialised.
     */
    public static AliyunIEditor creatAliyunEditor(Uri projectUri, EditorCallBack callBack) {
        return new ProjectEditor(projectUri.getPath(), callBack);
    }
}
