package com.elrarix.weikepai.listener;

/**
 * DownloadService 下载安装包的结果回调
 */
public interface DownloadCallback {

    /**
     * 下载完成
     *
     * @param path 安装包保存的绝对路径
     */
    void success(String path);

    /**
     * 下载失败或被取消
     */
    void cancel();
}
