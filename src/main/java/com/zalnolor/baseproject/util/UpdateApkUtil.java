/*
 * Downloads a new APK into the app's external files directory and hands it to the system
 * installer. startDownLoading streams the url into update.apk on a background thread and posts
 * progress and completion to the DownListener on the main thread, so setDownListener must be
 * called first. installApk comes after downLoadOver and opens the same file, through a content uri
 * from Android 7.0 on or a file uri before that.
 */
package com.zalnolor.baseproject.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载并安装新版本 APK
 */
public class UpdateApkUtil {

    private Context context;
    private DownListener downListener;
    /**
     * A fixed path, so each download overwrites the last one and installApk always opens this
     * file.
     */
    private File apkFile;

    public UpdateApkUtil(Context context) {
        this.context = context;
        // getExternalFilesDir(null) is the app's own external directory, which needs no storage
        // permission from API 19 on.
        apkFile = new File(context.getExternalFilesDir(null), "update.apk");
    }

    public void setDownListener(DownListener downListener) {
        this.downListener = downListener;
    }

    /**
     * Downloads on its own thread; progress and the end are reported on the main thread. A failed
     * download is only printed, so neither callback follows it.
     */
    public void startDownLoading(final String url) {
        // A handler bound to the main looper, so listener calls run on the UI thread while the
        // read loop runs on the worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // getContentLength is -1 when the server sends no length, and that -1 is
                    // passed on as total.
                    final int total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(apkFile);
                    byte[] buffer = new byte[8192];
                    int length;
                    int progress = 0;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                        progress += length;
                        // A final copy is needed because the lambda cannot capture the changing
                        // progress variable. If every read fills the buffer, a 20000-byte file
                        // posts 8192, 16384, then 20000.
                        final int current = progress;
                        // downListener is read when each post runs on the main thread, so it must
                        // be set before the download starts.
                        handler.post(() -> downListener.progress(current, total));
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                    // Posted after the streams close, so the file is complete when downLoadOver
                    // runs; on the same handler, it also arrives after every progress post.
                    handler.post(() -> downListener.downLoadOver());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 安装下载的 APK（Android 7.0 以上通过 FileProvider 授权）
     */
    public void installApk() {
        Intent intent;
        // From API 24, a file uri handed to another app throws FileUriExposedException, so the
        // file is shared through FileProvider with a read grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for the app, and the file must lie
            // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, "com.zalnolor.YAX.fileProvider", apkFile);
            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        // NEW_TASK is needed because the stored context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Gets the bytes written so far and the expected total (-1 if unknown) per chunk, then one
     * completion call, all on the main thread.
     */
    public interface DownListener {
        void progress(int progress, int total);

        void downLoadOver();
    }

    public interface AndroidOInstallPermissionListener {
        void permissionSuccess();

        void permissionFail();
    }
}
