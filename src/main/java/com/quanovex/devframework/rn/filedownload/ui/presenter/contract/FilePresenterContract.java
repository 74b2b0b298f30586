/*
 * Pairs the download screen with its presenter. The view asks the presenter for a stored
 * attachment or to download a FileArg, and it receives the callbacks declared in View.
 * cancelDownloadFile and isFileDownLoading let the screen stop a running download or check for
 * one.
 */
package com.quanovex.devframework.rn.filedownload.ui.presenter.contract;

import com.quanovex.devframework.rn.core.ui.presenter.BasePresenterView;
import com.quanovex.devframework.rn.filedownload.objectbox.data.Attachment;
import com.quanovex.devframework.rn.filedownload.pojo.DownLoadResult;
import com.quanovex.devframework.rn.filedownload.pojo.FileArg;

public interface FilePresenterContract
{
    /**
     * Callbacks the download presenter makes, in order: begin, zero or more progress updates, then
     * either end or cancelled.
     */
    interface View extends BasePresenterView
    {
        void fileBeginDownload();

        /**
         * len is the bytes received so far. total is the response content length and may be -1.
         */
        void fileDownloading(long len, long total);

        /**
         * Both end and cancelled pass a DownLoadResult, so the view learns the outcome from that
         * object.
         */
        void fileEndDownload(DownLoadResult downLoadResult);

        void fileDownloadCancelled(DownLoadResult downLoadResult);
    }

    interface Presenter
    {
        void cancelDownloadFile();

        boolean isFileDownLoading();

        /**
         * Returns a stored attachment for the URL without starting a download.
         */
        Attachment getDownLoadFile(String url);

        void downLoadFile(FileArg fileArg);
    }
}
