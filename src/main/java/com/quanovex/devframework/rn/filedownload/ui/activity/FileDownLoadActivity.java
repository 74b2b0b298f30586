/*
 * Shows one file's name and size with a button to download it or, once a local copy exists, to
 * open it. onInitView reads the FileArg from the Intent and asks the presenter for a stored
 * record. The download button asks for storage permission and then has the presenter download, and
 * results come back through fileBeginDownload, fileDownloading, fileEndDownload and
 * fileDownloadCancelled. The field file holds the local copy, and changeBtnShow uses it to decide
 * which button shows. Both the back key and the toolbar up arrow go through exit, which asks
 * before leaving while a download runs.
 */
package com.quanovex.devframework.rn.filedownload.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.quanovex.devframework.common.permission.IPermissionCallBack;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.rn.core.ui.activity.BasePresenterAppCompatActivity;
import com.quanovex.devframework.rn.core.ui.utils.ToastUtils;
import com.quanovex.devframework.rn.filedownload.R;
import com.quanovex.devframework.rn.filedownload.objectbox.data.Attachment;
import com.quanovex.devframework.rn.filedownload.pojo.DownLoadResult;
import com.quanovex.devframework.rn.filedownload.pojo.FileArg;
import com.quanovex.devframework.rn.filedownload.ui.presenter.FilePresenter;
import com.quanovex.devframework.rn.filedownload.ui.presenter.contract.FilePresenterContract;

import java.io.File;
import java.util.List;

public class FileDownLoadActivity extends BasePresenterAppCompatActivity implements FilePresenterContract.View {
    Toolbar toolbar;
    TextView nameTxt;
    TextView sizeTxt;
    ProgressBar progressBar;
    Button downLoadBtn;
    Button openBtn;


    /**
     * Both storage permissions must be granted before a download starts.
     */
    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    FileArg fileArg;
    /**
     * The local copy of the file: set from a stored record or a successful download, and null
     * until then.
     */
    File file;

    /**
     * Created in onInitView, with this page passed as both the context and the contract view.
     */
    FilePresenterContract.Presenter presenter;

    // 启动页面
    public static void start(Context context, FileArg fileArg) {
        Intent intent = new Intent(context, FileDownLoadActivity.class);
        // The key "file" must match the one onInitView reads back, and FileArg must stay
        // Serializable for this extra.
        intent.putExtra("file", fileArg);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.filedownload_activity_file_down_load;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        toolbar = findViewById(com.quanovex.devframework.rn.core.R.id.toolbar);
        nameTxt = findViewById(R.id.name);
        sizeTxt = findViewById(R.id.size);
        progressBar = findViewById(R.id.progress);
        downLoadBtn = findViewById(R.id.downLoad);
        openBtn = findViewById(R.id.open);

        // 控件点击监听
        downLoadBtn.setOnClickListener(view -> {
            // 申请存储读写权限后再下载
            requestPermissions("请开启\"读写手机存储\"权限", 101, perms, new IPermissionCallBack<Object>() {
                // A download starts only when every permission in perms is granted. Request code
                // 101 tags this request in the callbacks.
                @Override
                public void onAllPermissionsGranted(int requestCode, Object data, List<String> grantedPermissions) {
                    presenter.downLoadFile(fileArg);
                }

                @Override
                public void onPermissionsFinished(int requestCode, Object data, List<String> grantedPermissions, List<String> deniedPermissions) {
                    onPermissionsDenied();
                }

                @Override
                public void onAllPermissionsDenied(int requestCode, Object data, List<String> deniedPermissions) {
                    onPermissionsDenied();
                }

                // Partial and full denial both show this same dialog, and no download starts.
                private void onPermissionsDenied() {
                    new AlertDialog.Builder(FileDownLoadActivity.this).
                            setTitle("权限申请提示").
                            setMessage("请开启\"读写手机存储\"权限").
                            setNegativeButton("确定", null).create().show();
                }
            });
        });
        openBtn.setOnClickListener(view -> {
            // openBtn is made visible only by changeBtnShow after it found file non-null and
            // existing, so file is set when this runs.
            Intent intent = new Intent();
            // From Android 7 a file:// URI may not leave the app: the viewer gets a FileProvider
            // content URI with read access.
            intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), "application/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // If no installed app handles the intent, startActivity throws and a toast is shown
            // instead.
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort(FileDownLoadActivity.this, "无法打开第三方应用");
            }
        });
    }

    @Override
    public void onInitView() {
        // toolbar初始化
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("文件详情");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(com.quanovex.devframework.rn.core.R.drawable.rui_ic_arrow_back_white_24dp);

        presenter = new FilePresenter(this, this);
        fileArg = (FileArg) getIntent().getSerializableExtra("file");
        // Without a FileArg the page closes, and nothing in the else branch runs.
        if (fileArg == null) {
            ToastUtils.showShort(FileDownLoadActivity.this, "文件不存在");
            finish();
        } else {
            // A stored record supplies the local copy, and its byte size replaces whatever size
            // the caller passed.
            Attachment attachment = presenter.getDownLoadFile(fileArg.getUrl());
            if (attachment != null) {
                file = new File(attachment.getLocalPath());
                fileArg.setSize(attachment.getSize());
            }
            nameTxt.setText(StringUtils.isBlank(fileArg.getName()) ? "未知文件" : fileArg.getName());
            // A size of 0 or below counts as unknown and hides the size line.
            if (fileArg.getSize() > 0) {
                sizeTxt.setText(String.format("大小:%s", Formatter.formatFileSize(this, fileArg.getSize())));
                sizeTxt.setVisibility(View.VISIBLE);
            } else {
                sizeTxt.setVisibility(View.GONE);
            }
            changeBtnShow();
        }
    }

    @Override
    public void fileBeginDownload() {
        // Disabling the button blocks a second download while this one runs. changeBtnShow later
        // restores the button's text and enabled state.
        openBtn.setVisibility(View.GONE);
        downLoadBtn.setEnabled(false);
        downLoadBtn.setText("下载中...");
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void fileDownloading(long curLength, long totalLength) {
        // Multiplying by 1.0 makes the division floating point; integer division would give 0
        // until the download completes. For example, 512 of 2048 bytes gives 25. Without a length
        // (-1) the bar runs indeterminate.
        progressBar.setIndeterminate(totalLength <= 0);
        progressBar.setProgress((int) (curLength * 1.0 / totalLength * 100));
    }

    @Override
    public void fileEndDownload(DownLoadResult result) {
        if (result.isSuccess()) {
            // Only a successful result replaces file. On failure the previous value stays, and
            // changeBtnShow decides from it.
            file = result.getFile();
            ToastUtils.showShort(FileDownLoadActivity.this, "下载成功");
        } else {
            ToastUtils.showShort(FileDownLoadActivity.this, result.getError());
        }
        changeBtnShow();
    }

    @Override
    public void fileDownloadCancelled(DownLoadResult result) {
        // The page closes after any cancellation, after showing the result's error text.
        ToastUtils.showShort(FileDownLoadActivity.this, result.getError());
        finish();
    }

    // toolbar后退
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar up arrow takes the same path as the back key.
            case android.R.id.home:
                exit();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Returning true consumes the back key, so it never reaches the default handling and
            // the page closes only through exit.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        // With no download running, the page closes at once. Otherwise the dialog's positive
        // button only asks the presenter to cancel; nothing here finishes the page, and
        // fileDownloadCancelled is the callback that does.
        if (!presenter.isFileDownLoading()) {
            finish();
        } else {
            new AlertDialog.Builder(this).setTitle("提示").
                    setMessage("文件正在下载中\n确定要取消并且退出吗？").setNegativeButton("否", null).
                    setPositiveButton("是", (dialog, which) -> {
                        presenter.cancelDownloadFile();
                    }).create().show();
        }
    }

    public void changeBtnShow() {
        // Checking exists() as well as null means a copy deleted from disk brings the download
        // button back.
        if (file != null && file.exists()) {
            openBtn.setVisibility(View.VISIBLE);
            downLoadBtn.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            openBtn.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            downLoadBtn.setVisibility(View.VISIBLE);

            // Resets the label and enabled state that fileBeginDownload changed, so a failed
            // download can be retried.
            downLoadBtn.setText("下载");
            downLoadBtn.setEnabled(true);
        }
    }
}
