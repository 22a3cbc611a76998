/*
 * A bound service: a client binds, takes the DownloadBinder, registers a DownloadCallback with
 * setCallback, then calls startDownload with the URL and its progress views. The binder deletes
 * any earlier file, downloads the package with xUtils to a fixed file name, and updates the bar
 * and the percentage as bytes arrive. Success, failure and cancellation each close the dialog;
 * success passes the saved path to the callback, while failure and cancellation call cancel.
 * Destroying the service cancels a download that is still running.
 */
package com.elrarix.weikepai.listener;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrarix.weikepai.util.ToastUtil;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载新版本安装包的服务：显示进度框，下载完成后把文件路径交给 DownloadCallback
 */
public class DownloadService extends Service {

    private static final String APK_NAME = "weikepai.apk";

    /**
     * A single binder instance is returned to every client that binds.
     */
    private final DownloadBinder mBinder = new DownloadBinder();
    private DownloadCallback callback;
    /**
     * Holds the handle of the most recent request only; onDestroy uses it to cancel that request.
     */
    private Callback.Cancelable mCancelable;

    public class DownloadBinder extends Binder {

        public DownloadService getService() {
            return DownloadService.this;
        }

        /**
         * 开始下载
         *
         * @param url         安装包地址
         * @param dialog      进度框（由本方法显示，结束时关闭）
         * @param progressBar 进度条
         * @param text        百分比
         */
        public void startDownload(String url, final AlertDialog dialog, final ProgressBar progressBar, final TextView text) {
            progressBar.setMax(100);
            progressBar.setProgress(0);
            text.setText("0%");
            dialog.show();

            File file = getApkFile();
            // Deleting first, with auto-resume and auto-rename turned off below, means each
            // download writes a fresh file under the same fixed name.
            if (file.exists()) {
                file.delete();
            }
            RequestParams params = new RequestParams(url);
            params.setSaveFilePath(file.getAbsolutePath());
            params.setAutoResume(false);
            params.setAutoRename(false);
            mCancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Guards against dividing by zero when total is unknown or zero; multiplying
                    // before dividing keeps the long arithmetic exact, e.g. 3,000,000 of
                    // 12,000,000 bytes gives 25.
                    if (isDownloading && total > 0) {
                        int progress = (int) (current * 100 / total);
                        progressBar.setProgress(progress);
                        text.setText(progress + "%");
                    }
                }

                @Override
                public void onSuccess(File result) {
                    progressBar.setProgress(100);
                    text.setText("100%");
                    dialog.dismiss();
                    // The callback is optional; without one the file is still saved, but no one is
                    // given its path.
                    if (callback != null) {
                        callback.success(result.getAbsolutePath());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dialog.dismiss();
                    ToastUtil.showToast("下载失败，请稍后重试", DownloadService.this);
                    if (callback != null) {
                        callback.cancel();
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.cancel();
                    }
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * 安装包保存在应用的外部下载目录，不可用时放在缓存目录
     */
    private File getApkFile() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getExternalCacheDir();
        }
        // Internal cache is the last choice, used when neither external directory is available.
        if (dir == null) {
            dir = getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, APK_NAME);
    }

    @Override
    public void onDestroy() {
        if (mCancelable != null) {
            // Stops an unfinished request so that its callbacks do not touch the dialog after the
            // service is gone.
            mCancelable.cancel();
        }
        super.onDestroy();
    }
}
