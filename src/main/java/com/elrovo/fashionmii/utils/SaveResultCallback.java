/*
 * Callback for a file save: the saved path on success, or a message on failure.
 */
package com.elrovo.fashionmii.utils;

/**
 * 保存文件的结果
 */
public interface SaveResultCallback {

    void onSuccess(String path);

    void onFailure(String message);
}
