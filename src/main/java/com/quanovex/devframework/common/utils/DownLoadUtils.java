/*
 * Queues a file download with Android's DownloadManager and returns at once. The system service
 * then fetches the file, shows the notification and writes the file, so the caller keeps only the
 * returned id.
 */
package com.quanovex.devframework.common.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.quanovex.devframework.common.utils.lang3.StringUtils;

/**
 * 通过系统 DownloadManager 下载文件
 */
public class DownLoadUtils {

    /**
     * 将下载交给系统 DownloadManager：通知栏显示进度与完成，文件保存到公共 Download 目录，文件名取自 url。
     *
     * @param url   下载地址
     * @param title 通知栏标题，为空时使用文件名
     * @return DownloadManager 的下载 id
     */
    public static long downLoad(Context context, String url, String title) {
        Uri uri = Uri.parse(url);
        String fileName = uri.getLastPathSegment();
        if (StringUtils.isBlank(fileName)) {
            fileName = URLUtil.guessFileName(url, null, null);
        }
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(StringUtils.isBlank(title) ? fileName : title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return downloadManager.enqueue(request);
    }
}
