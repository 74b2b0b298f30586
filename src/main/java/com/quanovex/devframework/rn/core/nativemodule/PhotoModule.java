package com.quanovex.devframework.rn.core.nativemodule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.quanovex.devframework.common.permission.IPermissionCallBack;
import com.quanovex.devframework.common.utils.StorageUtils;
import com.quanovex.devframework.rn.core.activity.ReactActivity;
import com.quanovex.devframework.rn.core.nativemodule.utils.NativeModuleUtils;
import com.quanovex.devframework.rn.core.ui.activity.ImageGalleryActivity;
import com.quanovex.devframework.rn.core.ui.activity.PhotoAlbumActivity;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class PhotoModule extends ReactContextBaseJavaModule {

    private final static String NAME = "RRNPhoto";


    /**
     * The permissions asked for before a capture; CAMERA is the only entry.
     */
    String[] perms = {
            Manifest.permission.CAMERA,
    };

    public PhotoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    private String TAG = "PhotoModule";

    @ReactMethod
    public void openCamera(Promise promise) {
        // The cast requires the hosting activity to be a ReactActivity, which supplies the
        // requestPermissions call with a prompt and request code 1002.
        ReactActivity currentActivity = (ReactActivity) getCurrentActivity();
        currentActivity.requestPermissions("请开启访问相机权限", 1002, perms, new IPermissionCallBack<Object>() {
            @Override
            public void onAllPermissionsGranted(int requestCode, Object requestTag, List<String> perms) {
                // A random UUID name gives each capture its own file, so an earlier photo is not
                // overwritten.
                String imageName = String.format("%s.png", UUID.randomUUID().toString());
                File file = new File(StorageUtils.wrapperDate(StorageUtils.getAppStorageDcimDir(context)), imageName);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes straight into this file, so the result is read from this
                // path and not from the returned intent. From Android 7 a file:// URI may not leave
                // the app, so the file goes out as a FileProvider content URI.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
                // The lambda captures file, which is how the result handler knows where the camera
                // wrote the photo.
                startActivityForResult(intent, (activity, resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // A RESULT_OK with no file on disk means the photo was not stored, so the
                        // promise is rejected rather than resolved with a dead path.
                        if (!file.exists()){
                            NativeModuleUtils.returnErrorResult(promise,"照片存储错误");
                            return;
                        }
                        WritableArray filePathArr = Arguments.createArray();
                        // The single path goes in an array so the result has the same shape as
                        // openPhotoAlbum's.
                        filePathArr.pushString(String.format("file://%s", file.getAbsolutePath()));
                        // The promise is resolved before gallery registration starts, so JS never
                        // waits on it, and a failure there is only printed.
                        NativeModuleUtils.returnSuccessResult(promise, filePathArr);
                        // Register the photo in the system gallery off the calling thread
                        new Thread(() -> {
                            try {
                                // insertImage adds the file to the system media store so gallery
                                // apps can list it.
                                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }).start();
                    } else {
                        // Any result other than RESULT_OK, including the user backing out, rejects
                        // the promise.
                        NativeModuleUtils.returnErrorResult(promise, "取消拍照");
                    }
                });
            }

            @Override
            public void onPermissionsFinished(int requestCode, Object requestTag, List<String> permsGrant, List<String> permsDenied) {
                // A mixed grant and deny outcome takes the same path as a full denial.
                onPermissionsDenied();
            }

            @Override
            public void onAllPermissionsDenied(int requestCode, Object requestTag, List<String> perms) {
                onPermissionsDenied();
            }

            // The alert only informs the user, and its single button has no listener. The promise
            // is rejected straight away, without waiting for the dialog.
            private void onPermissionsDenied() {
                new AlertDialog.Builder(getCurrentActivity()).setTitle("权限申请提示").setMessage("请开启\"照相机\"权限").setNegativeButton("确定", null).create().show();
                NativeModuleUtils.returnErrorResult(promise, "无照相机权限");
            }
        });
    }

    @ReactMethod
    public void openPhotoAlbum(ReadableMap readableMap, Promise promise) {
        // The JS key is maxSelectedCount, but the album activity reads it under the extra name
        // maxSelectedSize. When the key is absent, one image may be picked.
        int maxSelectedSize = NativeModuleUtils.getInt(readableMap, "maxSelectedCount", 1);
        Intent intent = new Intent(getCurrentActivity(), PhotoAlbumActivity.class);
        intent.putExtra("maxSelectedSize", maxSelectedSize);
        startActivityForResult(intent, (activity, resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                List<String> imageList = PhotoAlbumActivity.getResultImageList(data);
                // A null or empty selection is rejected with the same message as a cancel, so JS
                // cannot tell the two apart.
                if (imageList == null || imageList.isEmpty()) {
                    NativeModuleUtils.returnErrorResult(promise, "未选择图片");
                    return;
                }
                WritableArray filePathArr = Arguments.createArray();
                for (String filePath : imageList) {
                    filePathArr.pushString(String.format("file://%s", filePath));
                }
                NativeModuleUtils.returnSuccessResult(promise, filePathArr);
            } else {
                NativeModuleUtils.returnErrorResult(promise, "未选择图片");
            }
        });
    }

    @ReactMethod
    public void openImageView(ReadableMap options, Promise promise) {
        // curIndex defaults to 0. Without "op" the gallery opens directly and the promise resolves
        // at once, with no result callback.
        int position = NativeModuleUtils.getInt(options, "curIndex", 0);
        List<String> images = NativeModuleUtils.getListString(options, "images");
        boolean op = NativeModuleUtils.getBoolean(options, "op", false);
        if (op) {
            Intent intent = new Intent(getCurrentActivity(), ImageGalleryActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("images", (Serializable) images);
            intent.putExtra("op", true);
            // On RESULT_OK the deleted positions reach JS as an array; with nothing deleted the
            // array is empty.
            startActivityForResult(intent, (activity, resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK) {
                    NativeModuleUtils.returnSuccessResult(promise,
                            NativeModuleUtils.listToWritableArray(ImageGalleryActivity.getResultDelPosition(data)));
                } else {
                    // In op mode a cancelled gallery still resolves, with an empty array, rather
                    // than rejecting.
                    NativeModuleUtils.returnSuccessResult(promise, Arguments.createArray());
                }
            });
        } else {
            // This path registers no result callback, so the promise is resolved as soon as the
            // gallery is launched.
            ImageGalleryActivity.startActivity(getCurrentActivity(), images, position);
            NativeModuleUtils.returnSuccessResult(promise);
        }
    }

}
