/*
 * Runs one file download at a time on a background task and reports start, progress, end and
 * cancellation to the view. downLoadFile checks the URL and starts the task. doInBackground
 * streams the response body into a file named by the MD5 hex of the URL, under the directory
 * returned by StorageUtils.wrapperDate, and records the finished file through AttachmentBox.
 * downTask is the shared state: it is set when a download starts and cleared in onPostExecute or
 * onCancelled, and while it is set it blocks a second download.
 */
package com.quanovex.devframework.rn.filedownload.ui.presenter;

import android.content.Context;

import com.quanovex.devframework.common.encrypt.MD5;
import com.quanovex.devframework.common.pojo.CommonResult;
import com.quanovex.devframework.common.utils.AsyncTask;
import com.quanovex.devframework.common.utils.StorageUtils;
import com.quanovex.devframework.common.utils.io.FileUtils;
import com.quanovex.devframework.common.utils.io.IOUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.httpclient.HttpClient;
import com.quanovex.devframework.httpclient.HttpResult;
import com.quanovex.devframework.rn.core.ui.presenter.BaseHttpPresenter;
import com.quanovex.devframework.rn.filedownload.objectbox.data.Attachment;
import com.quanovex.devframework.rn.filedownload.objectbox.data.AttachmentBox;
import com.quanovex.devframework.rn.filedownload.pojo.DownLoadResult;
import com.quanovex.devframework.rn.filedownload.pojo.FileArg;
import com.quanovex.devframework.rn.filedownload.ui.presenter.contract.FilePresenterContract;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

public class FilePresenter extends BaseHttpPresenter
        implements FilePresenterContract.Presenter, AsyncTask.AsyncTaskHandler<Object, FileArg, Long, DownLoadResult>
{

    private FilePresenterContract.View view;

    /**
     * Non-null from downLoadFile until onPostExecute or onCancelled clears it; isFileDownLoading
     * reports exactly this.
     */
    AsyncTask<Object, FileArg, Long, DownLoadResult> downTask;

    public FilePresenter(Context context, FilePresenterContract.View view)
    {
        super(context, view);
        this.view = view;
        this.context = context;
    }

    @Override
    public void cancelDownloadFile()
    {
        // cancel(false) only flags the task. doInBackground checks isCancelled after each chunk,
        // so it stops after the current read and the partial file is deleted in its finally block.
        if (downTask != null)
            downTask.cancel(false);
    }

    @Override
    public boolean isFileDownLoading()
    {
        // True as long as a task object exists, including the time between the last byte and the
        // onPostExecute callback.
        return downTask != null;
    }

    @Override
    public Attachment getDownLoadFile(String url)
    {
        // Local lookup only; no request is made.
        return AttachmentBox.getValidAttachment(url);
    }

    @Override
    public void downLoadFile(FileArg fileArg)
    {
        // A null argument or blank URL is rejected before any task is created.
        if (fileArg == null || StringUtils.isBlank(fileArg.getUrl())) {
            view.showErrorDialog("文件不存在");
            return;
        }
        String downUrl = StringUtils.trim(fileArg.getUrl().toLowerCase());
        if (!downUrl.startsWith("http://") && !downUrl.startsWith("https://")) {
            view.showErrorDialog("下载地址无效");
            return;
        }
        if (downTask != null) {
            view.showErrorDialog("正在下载中...");
            return;
        }
        // downTask is assigned before run, so a second call arriving meanwhile sees a download in
        // progress.
        downTask = new AsyncTask<>(null, this);
        view.fileBeginDownload();
        downTask.run(fileArg);
    }

    @Override
    public void httpSuccess(HttpTag<?> httpTag, HttpResult<CommonResult<?>> httpResult)
    {

    }

    @Override
    public DownLoadResult doInBackground(Object arg, AsyncTask<Object, FileArg, Long, DownLoadResult> asyncTask, FileArg... args)
    {
        // Every result carries the FileArg, so the view can tell which request finished.
        DownLoadResult.Builder downLoadResultBuilder = new DownLoadResult.Builder();
        FileArg fileArg = args[0];
        downLoadResultBuilder.setFileArg(fileArg);
        String downUrl = fileArg.getUrl();
        // The name depends only on the URL: the same URL always maps to the same 32-character hex
        // name, for example "<hash>.pdf" when the extension is "pdf".
        String fileName = MD5.md5Hex(downUrl);
        // The GET is sent before the local file is checked, so even an already saved file costs
        // one request; the body is only read further down.
        HttpResult<ResponseBody> response = HttpClient.getInstance().new Request<ResponseBody>()
                .setReturnResponse(true).setUrl(downUrl).get().request();
        if (!response.isSuccessful()) {
            return downLoadResultBuilder.setSuccess(false).setError(response.getError()).build();
        }

        String extendName = fileArg.getExtendName();
        if (!StringUtils.isBlank(extendName)) {
            fileName = String.format("%s.%s", fileName, extendName);
        }

        //检查文件是否存在
        File file = new File(StorageUtils.wrapperDate(new File(StorageUtils.getAppStorageDir(context), "filedownload")), fileName);

        // An existing file counts as already downloaded and is returned without reading the
        // response body, which is closed.
        if (file.exists()) {
            IOUtils.closeQuietly(response.getResponseBody());
            AttachmentBox.saveDownLoad(fileArg, file);
            return downLoadResultBuilder.setSuccess(true).setFile(file).build();
        }

        //重新下载
        if (!file.getParentFile().exists()) {
            try {
                FileUtils.forceMkdir(file.getParentFile());
            } catch (IOException e) {
                e.printStackTrace();
                IOUtils.closeQuietly(response.getResponseBody());
                return downLoadResultBuilder.setSuccess(false).setError("无法创建文件夹").build();
            }
        }

        try {
            // createNewFile returns false if the file already exists, which here means it appeared
            // after the exists check; that is reported as a save failure.
            if (!file.createNewFile()) {
                IOUtils.closeQuietly(response.getResponseBody());
                return downLoadResultBuilder.setSuccess(false).setError("保存文件失败").build();
            }
        } catch (IOException e) {
            e.printStackTrace();
            IOUtils.closeQuietly(response.getResponseBody());
            return downLoadResultBuilder.setSuccess(false).setError("保存文件失败").build();
        }

        BufferedInputStream input = null;
        BufferedOutputStream output = null;

        try {
            ResponseBody responseBody = response.getResponseBody();
            input = new BufferedInputStream(responseBody.byteStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            long len = 0;
            // contentLength can be -1 when the server sends no length; the value is passed to the
            // view unchanged.
            long total = responseBody.contentLength();
            byte dataBuffer[] = new byte[1024 * 10];
            int readSize;
            // read returns -1 at end of stream, which ends the loop; cancellation is checked once
            // per chunk of up to 10 KB.
            while ((readSize = input.read(dataBuffer)) > 0 && !asyncTask.isCancelled()) {
                output.write(dataBuffer, 0, readSize);
                output.flush();
                len += readSize;
                // Arrives in onProgressUpdate as values[0] = bytes so far and values[1] = total.
                asyncTask.notifyPublishProgress(len, total);
            }

            // The finally block still runs after this return, closes the output and deletes the
            // partial file because the task is cancelled.
            if (asyncTask.isCancelled()) {
                return downLoadResultBuilder.setSuccess(false).setError("下载被取消").build();
            } else {
                AttachmentBox.saveDownLoad(fileArg, file);
                return downLoadResultBuilder.setSuccess(true).setFile(file).build();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // There is no return here. The result is built after the finally block has closed both
            // streams. The partial file is deleted so a later download does not take it as done.
            IOUtils.closeQuietly(output);
            FileUtils.deleteQuietly(file);
            downLoadResultBuilder.setSuccess(false).setError("下载失败");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                    // Deletes only on cancellation, so the exists check above cannot later mistake
                    // a partial file for a finished download.
                    if (asyncTask.isCancelled()) {
                        FileUtils.forceDelete(file);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the catch path reaches this line, with the failure already set on the builder.
        return downLoadResultBuilder.build();
    }

    @Override
    public void onProgressUpdate(Object arg, Long... values)
    {
        // Same order as notifyPublishProgress(len, total).
        long len = values[0];
        long total = values[1];
        view.fileDownloading(len, total);
    }

    @Override
    public void onPostExecute(Object arg, DownLoadResult downLoadResult)
    {
        // Clearing the field lets the next downLoadFile call start a new task.
        downTask = null;
        view.fileEndDownload(downLoadResult);
    }

    @Override
    public void onCancelled(Object arg, DownLoadResult downLoadResult)
    {
        downTask = null;
        view.fileDownloadCancelled(downLoadResult);
    }
}
