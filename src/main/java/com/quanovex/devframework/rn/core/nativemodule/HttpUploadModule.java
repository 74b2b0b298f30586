/*
 * Exposes a React Native method that uploads one or more local files or images to a server as
 * multipart POST requests and resolves the JS promise with the resulting resource list. upload()
 * checks the options and packs them into an Upload, which AsyncTask passes to doInBackground; that
 * method picks the image or file path. Progress goes through notifyPublishProgress into
 * onProgressUpdate, and the final UploadResult goes to onPostExecute. Each request's response is
 * checked by getResourceResult. Successful responses can be cached per source path in
 * UploadResourceCacheBox, so later calls can skip re-uploading. Compressed images are temporary
 * copies deleted after a fully successful run.
 */
package com.quanovex.devframework.rn.core.nativemodule;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.reflect.TypeToken;
import com.quanovex.devframework.common.encrypt.MD5;
import com.quanovex.devframework.common.pojo.CommonResult;
import com.quanovex.devframework.common.utils.AsyncTask;
import com.quanovex.devframework.common.utils.StorageUtils;
import com.quanovex.devframework.common.utils.gson.GsonUtils;
import com.quanovex.devframework.common.utils.io.FileUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.httpclient.HttpClient;
import com.quanovex.devframework.httpclient.HttpResult;
import com.quanovex.devframework.httpclient.convert.GsonBeanConverter;
import com.quanovex.devframework.rn.core.nativemodule.utils.NativeModuleUtils;
import com.quanovex.devframework.rn.core.objectbox.cache.UploadResourceCache;
import com.quanovex.devframework.rn.core.objectbox.cache.UploadResourceCacheBox;
import com.quanovex.devframework.rn.core.pojo.Resource;
import com.quanovex.devframework.rn.core.ui.widget.dialog.SimpleProgressDialog;
import com.quanovex.devframework.rn.core.utils.DeviceInfoUtils;
import com.quanovex.devframework.rn.core.utils.LoginUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;

/**
 * Acts as its own AsyncTask handler, so the promise passed to AsyncTask comes back as the first
 * argument of every callback and is settled only in onPostExecute.
 */
public class HttpUploadModule extends ReactContextBaseJavaModule implements AsyncTask.AsyncTaskHandler<Promise, HttpUploadModule.Upload, HttpUploadModule.Uploading, HttpUploadModule.UploadResult> {

    /**
     * native module name
     */
    private static final String NAME = "RRNHttpUpload";

    private String TAG="NativeHttpUpload";

    public HttpUploadModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 文件上传接口
     * @param options 可选项
     *  <p>--url 必选,请求url</p>
     *  <p>--query 可选,url后面的参数</p>
     *  <p>--header 可选,请求头</p>
     *  <p>--formData 可选,url后post请求的表单数据</p>
     *  <p>--argName 必选,上传文件的参数名</p>
     *  <p>--type 必选,上传文件类型(image:图片,file:文件)</p>
     *  <p>--compress 可选,是否压缩图片(只对type为image的图片上传起作用),默认为true</p>
     *  <p>--filePath 必选,上传的文件路径</p>
     *  <p>--cache 可选,是否缓存接口上传返回结果,默认为false</p>
     *  <p>--cacheTime 可选,缓存时间(单位:秒),只对cache为true生效,默认为300</p>
     *  <p>--uploadingTip 可选,是否开启上传文件提示,默认开启</p>
     *  <p>--sendDeviceInfo 可选,是否将设备信息添加到header中(参数名为__deviceInfo),默认为false</p>
     *  <p>--sendLoginUserInfo 可选,是否将登录用户信息添加到header中(参数名为__loginUserInfo)前提是用户已经登录,默认为false</p>
     *
     * @param promise 请求回调
     */
    @ReactMethod
    public void upload(ReadableMap options, Promise promise) {
        // Each validation failure rejects with code "-1" and returns before any work is started,
        // so the promise is settled exactly once on these paths.
        if (options == null) {
            promise.reject("-1", "options参数不能为空");
            return;
        }
        String url = NativeModuleUtils.getString(options, "url");
        HashMap<String, Object> urlArg = NativeModuleUtils.getHashMap(options, "query");
        HashMap<String, String> header = NativeModuleUtils.getHashMapString(options, "header");
        HashMap<String, Object> formData = NativeModuleUtils.getHashMap(options, "formData");

        String argName = NativeModuleUtils.getString(options, "argName");

        String type = NativeModuleUtils.getString(options, "type");
        boolean compress = NativeModuleUtils.getBoolean(options, "compress", true);

        boolean uploadingTip = NativeModuleUtils.getBoolean(options, "uploadingTip", true);

        // filePath is read as a string list; an empty or missing list is rejected further down.
        List<String> filePathList =  NativeModuleUtils.getArrayListString(options, "filePath");

        boolean sendDeviceInfo = NativeModuleUtils.getBoolean(options, "sendDeviceInfo", false);
        boolean sendLoginUserInfo = NativeModuleUtils.getBoolean(options, "sendLoginUserInfo", false);

        boolean cache = NativeModuleUtils.getBoolean(options, "cache", false);
        // Defaults to 300 seconds; getUploadResourceCache treats zero or a negative value as never
        // expiring.
        long cacheTime = NativeModuleUtils.getLong(options, "cacheTime", 300);

        // Checks run in the order url, argName, filePath, type, so only the first missing option
        // is reported.
        if (StringUtils.isBlank(url)) {
            promise.reject("-1", "参数：url不存在");
            return;
        }

        if (StringUtils.isBlank(argName)) {
            promise.reject("-1", "参数：argName不存在");
            return;
        }

        if (filePathList == null || filePathList.isEmpty()) {
            promise.reject("-1", "参数：filePath不存在");
            return;
        }

        if (StringUtils.isBlank(type)) {
            promise.reject("-1", "参数：type不存在");
            return;
        }

        // The same Upload instance travels through doInBackground, every Uploading and the
        // UploadResult, which is how the callbacks read uploadingTip.
        new AsyncTask<Promise, Upload, Uploading, UploadResult>(promise, this).run(new Upload().setSendDeviceInfo(sendDeviceInfo).setSendLoginUserInfo(sendLoginUserInfo)
                .setUrl(url).setUrlArg(urlArg).setHeader(header).setArgName(argName).setType(type).setCache(cache).setCacheTime(cacheTime)
                .setFormData(formData).setFilePathList(filePathList).setCompress(compress).setUploadingTip(uploadingTip));
    }

    @Override
    public UploadResult doInBackground(Promise promise, AsyncTask<Promise, Upload, Uploading, UploadResult> asyncTask, Upload... uploads) {
        Upload upload = uploads[0];
        // Only "image" (any case) takes the compressing path; "file" or any other non-blank type
        // is uploaded as-is.
        if ("image".equalsIgnoreCase(upload.getType())) {
            return doUploadImage(asyncTask, upload);
        }else{
            return doUploadFile(asyncTask, upload);
        }
    }

    /**
     * Adds entries to the caller's header map rather than a copy, and the one map is reused for
     * every request in a run.
     */
    private Map<String, String> createHeaderMap(Upload upload) {
        Map<String, String> headerMap = upload.getHeader();
        if (headerMap == null) {
            headerMap = new HashMap<>();
        }

        if (upload.isSendDeviceInfo()) {
            try {
                // The device info is serialized to JSON and then URL-encoded as UTF-8, so the
                // header value holds only ASCII; the server must URL-decode before parsing.
                headerMap.put("__deviceInfo", URLEncoder.encode(GsonUtils.toJson(DeviceInfoUtils.createDeviceInfo()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (upload.isSendLoginUserInfo()) {
            try {
                String loginUserString = LoginUtils.getLoginUserString(context);
                // A missing login user is sent as an empty encoded string rather than leaving the
                // header out.
                headerMap.put("__loginUserInfo", URLEncoder.encode(loginUserString == null ? "" : loginUserString, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return headerMap;
    }

    /**
     * Returns a cached upload result for a source path, or null when caching is off, nothing is
     * stored, or the entry has expired.
     */
    private UploadResourceCache getUploadResourceCache(String filePath, Upload upload) {
        if (!upload.isCache()) {
            return null;
        }
        UploadResourceCache uploadResourceCache = UploadResourceCacheBox.getUploadResourceCache(filePath);
        // Expiry check, for example with cacheTime 300 an entry created at time T is stale once
        // now exceeds T + 300000 ms, and it is deleted so the file is uploaded again; cacheTime of
        // 0 or less skips this check and keeps the entry forever.
        if (uploadResourceCache != null && upload.getCacheTime() > 0 && uploadResourceCache.getCreateTime().getTime() + (upload.getCacheTime() * 1000) < System.currentTimeMillis()) {
            UploadResourceCacheBox.delUploadResourceCache(filePath);
            return null;
        }
        return uploadResourceCache;
    }

    /**
     * 上传文件
     * @param asyncTask async task
     * @param upload UploadOption
     */
    private UploadResult doUploadFile(AsyncTask<Promise, Upload, Uploading, UploadResult> asyncTask, Upload upload) {
        // Works in two passes: first sort paths into remote URLs, cache hits and existing local
        // files, then upload the local files one by one.
        asyncTask.notifyPublishProgress(new Uploading().setUpload(upload).setTipMsg("文件处理中..."));

        List<String> uploadFilePath = new ArrayList<>();
        List<Resource> resourceList = new ArrayList<>();

        for (String filePath : upload.getFilePathList()) {
            // Remote URLs are not uploaded; they are passed through to the second loop and
            // returned as a resource holding only the URL.
            if (filePath.toLowerCase().startsWith("http://") || filePath.toLowerCase().startsWith("https://")) {
                uploadFilePath.add(filePath);
                continue;
            }
            UploadResourceCache uploadResourceCache = getUploadResourceCache(filePath, upload);
            if (uploadResourceCache != null) {
                // Cache hits go straight into resourceList, so in the result they come before
                // every uploaded or URL entry, whatever their position in filePath.
                resourceList.add(uploadResourceCache.getResource());
                continue;
            }
            File file;
            if (filePath.startsWith("file:///")) {
                file = new File(filePath.substring(7));
            } else {
                file = new File(filePath);
            }
            if (file.exists()) {
                // Local paths that do not exist are dropped silently and produce no entry in the
                // result.
                uploadFilePath.add(filePath);
            }
        }

        UploadResult.Builder builder = new UploadResult.Builder().setUpload(upload);

        Map<String, String> headerMap = createHeaderMap(upload);
        int uploadCount = 0;
        for (String filePath : uploadFilePath) {

            // URLs kept from the first pass keep their relative order among the uploaded files.
            if (filePath.toLowerCase().startsWith("http://") || filePath.toLowerCase().startsWith("https://")) {
                resourceList.add(new Resource().setUrl(filePath));
                continue;
            }

            File file = filePath.startsWith("file:///") ? new File(filePath.substring(7)) : new File(filePath);
            // Existence is checked again because the file may have gone away after the first pass.
            if(!file.exists()){
                continue;
            }
            uploadCount++;
            asyncTask.notifyPublishProgress(new Uploading().setUpload(upload).setTipMsg(String.format("正在上传第 %s 个文件", uploadCount)));
            // The shared formData map gets the file under argName each time, overwriting the
            // previous file, so each request carries the caller's form fields plus exactly one
            // file.
            Map<String, Object> formData = upload.getFormData();
            if (formData == null) {
                formData = new HashMap<>();
            }
            formData.put(upload.argName, file);
            HttpClient.Request<CommonResult<Resource>> resourceRequest = HttpClient.getInstance().new Request<CommonResult<Resource>>();
            HttpResult<CommonResult<Resource>> httpResult = resourceRequest
                    .method("POST")
                    .setReturnType(new TypeToken<CommonResult<Resource>>() {
                    }.getType())
                    .setReturnStringToBeanConverter(new GsonBeanConverter())
                    .setContentType(HttpClient.ContentType.MULTIPART_FORM_DATA)
                    .setBody(formData)
                    .setUrl(upload.url)
                    .setUrlArgs(upload.urlArg)
                    .setHeaders(headerMap).request();
            ResourceResult resourceResult = getResourceResult(httpResult);
            // The first failed request ends the whole run with that message; resources already
            // uploaded in this run are not returned, though any cache entries written for them
            // stay.
            if (!resourceResult.isSuccess()) {
                builder.setMessage(resourceResult.getMessage());
                return builder.build();
            } else {
                Resource resource = resourceResult.getResource();
                if (upload.isCache()) {
                    // The cache key is the path string as given by the caller, matching the lookup
                    // in the first pass.
                    UploadResourceCacheBox.saveUploadResourceCache(filePath, resource);
                }
                resourceList.add(resource);
            }
        }

        // Success is set only after every local file uploaded; compressImgList stays null here, so
        // onPostExecute deletes nothing for file uploads.
        builder.setUpload(upload);
        builder.setSuccess(true);

        builder.setResourceList(resourceList);

        return builder.build();
    }

    /**
     * 上传图片
     * @param asyncTask async task
     * @param upload UploadOption
     */
    private UploadResult doUploadImage(AsyncTask<Promise, Upload, Uploading, UploadResult> asyncTask, Upload upload) {
        // Like doUploadFile, but the first pass also makes a compressed copy of each image and
        // records it as a LocalImage before the upload pass.
        asyncTask.notifyPublishProgress(new Uploading().setUpload(upload).setTipMsg("图片处理中..."));

        List<LocalImage> compressImgList = new ArrayList<>();

        List<Resource> resourceList = new ArrayList<>();

        int compressCount = 0;
        for (String filePath : upload.getFilePathList()) {
            if (filePath.toLowerCase().startsWith("http://") || filePath.toLowerCase().startsWith("https://")) {
                // Remote URLs are recorded with imgUrl only and become URL-only resources in the
                // second loop.
                compressImgList.add(new LocalImage().setImgUrl(filePath));
                continue;
            }
            UploadResourceCache uploadResourceCache = getUploadResourceCache(filePath, upload);
            if (uploadResourceCache != null) {
                resourceList.add(uploadResourceCache.getResource());
                continue;
            }
            File file;
            if (filePath.startsWith("file:///")) {
                file = new File(filePath.substring(7));
            } else {
                file = new File(filePath);
            }
            if (!file.exists()) {
                continue;
            }
            if (!upload.isCompress()) {
                // The original is uploaded; equal paths keep onPostExecute from deleting it.
                compressImgList.add(new LocalImage().setImgPath(filePath).setCompressImgPath(filePath));
                continue;
            }
            // The name comes from the MD5 of the source path, so the same source path always maps
            // to the same file in the cache directory and an existing copy can be reused without
            // compressing again.
            String fileName = MD5.md5Hex(filePath) + ".jpg";
            File cacheDir = StorageUtils.getAppCachePictureDir(context);
            cacheDir = StorageUtils.wrapperDate(cacheDir);
            File cacheFile = new File(cacheDir, fileName);
            // A copy already in the cache directory is uploaded directly; the progress counter and
            // Luban are skipped for it.
            if (cacheFile.exists()) {
                compressImgList.add(new LocalImage().setImgPath(filePath).setCompressImgPath(cacheFile.getAbsolutePath()));
                continue;
            }
            // Counts only images actually compressed, so tip numbers can skip cached or
            // uncompressed images.
            compressCount++;
            asyncTask.notifyPublishProgress(new Uploading().setUpload(upload).setTipMsg(String.format("正在压缩第 %s 张图片", compressCount)));

            File compressImg = null;
            try {
                // Luban compresses the single loaded file; on IOException compressImg stays null
                // and the original is uploaded instead.
                compressImg = Luban.with(context).load(file).get().get(0);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (compressImg == null) {
                compressImgList.add(new LocalImage().setImgPath(filePath).setCompressImgPath(filePath));
            } else {
                try {
                    // The Luban output is moved into the cache directory under the MD5 name; if
                    // the move fails or leaves no file there, the Luban output path is used
                    // directly.
                    FileUtils.moveFile(compressImg, cacheFile);
                    if (cacheFile.exists()) {
                        compressImgList.add(new LocalImage().setImgPath(filePath).setCompressImgPath(cacheFile.getAbsolutePath()));
                    } else {
                        compressImgList.add(new LocalImage().setImgPath(filePath).setCompressImgPath(compressImg.getAbsolutePath()));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    compressImgList.add(new LocalImage().setImgPath(filePath).setCompressImgPath(compressImg.getAbsolutePath()));
                }
            }
        }

        int uploadCount = 0;
        UploadResult.Builder builder = new UploadResult.Builder().setUpload(upload);
        Map<String, String> headerMap = createHeaderMap(upload);
        for (LocalImage localImage : compressImgList) {
            if (StringUtils.isNotBlank(localImage.getImgUrl())) {
                resourceList.add(new Resource().setUrl(localImage.getImgUrl()));
                continue;
            }
            String compressPath = localImage.getCompressImgPath();
            File file = compressPath.startsWith("file:///") ? new File(compressPath.substring(7)) : new File(compressPath);
            if (!file.exists()) {
                continue;
            }
            // Counts only images that exist at upload time, so tip numbers stay consecutive even
            // when entries are skipped.
            uploadCount++;
            asyncTask.notifyPublishProgress(new Uploading().setUpload(upload).setTipMsg(String.format("正在上传第 %s 张图片", uploadCount)));

            Map<String, Object> formData = upload.getFormData();
            if (formData == null) {
                formData = new HashMap<>();
            }
            formData.put(upload.argName, file);
            HttpClient.Request<CommonResult<Resource>> resourceRequest = HttpClient.getInstance().new Request<CommonResult<Resource>>();
            HttpResult<CommonResult<Resource>> httpResult = resourceRequest
                    .method("POST")
                    .setReturnType(new TypeToken<CommonResult<Resource>>() {
                    }.getType())
                    .setReturnStringToBeanConverter(new GsonBeanConverter())
                    .setContentType(HttpClient.ContentType.MULTIPART_FORM_DATA)
                    .setBody(formData)
                    .setUrl(upload.url)
                    .setUrlArgs(upload.urlArg)
                    .setHeaders(headerMap).request();
            ResourceResult resourceResult = getResourceResult(httpResult);
            // Stops at the first failed upload; the compressed copies made so far are not deleted
            // because onPostExecute only cleans up after success.
            if (!resourceResult.isSuccess()) {
                builder.setMessage(resourceResult.getMessage());
                return builder.build();
            } else {
                Resource resource = resourceResult.getResource();
                if (upload.isCache()) {
                    // Cached under the original image path, not the compressed copy, so the lookup
                    // in the first pass finds it for the same source.
                    UploadResourceCacheBox.saveUploadResourceCache(localImage.getImgPath(), resource);
                }
                resourceList.add(resource);
            }
        }

        builder.setUpload(upload);
        builder.setSuccess(true);

        // The list is handed to onPostExecute so it can delete the temporary compressed copies.
        builder.setCompressImgList(compressImgList);

        builder.setResourceList(resourceList);

        return builder.build();
    }

    /**
     * Turns an HTTP result into a success holding the Resource or a failure holding a message,
     * checked in order: transport error, empty body, server-reported failure, blank URL, then a
     * URL that is not http or https.
     */
    private ResourceResult getResourceResult(HttpResult<CommonResult<Resource>> httpResult) {
        if (!httpResult.isSuccessful()) {
            return new ResourceResult(httpResult.getError());
        }
        CommonResult<Resource> commonResult = httpResult.getResult();
        if (commonResult == null) {
            return new ResourceResult("服务器返回数据错误");
        }
        if (commonResult.isNotSuccess()) {
            return new ResourceResult(commonResult.getMsg());
        }
        String url = commonResult.getData().getUrl();
        if (StringUtils.isBlank(url)) {
            return new ResourceResult("服务器返回数据错误");
        }
        if (!(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            return new ResourceResult("服务器返回图片路径错误");
        }
        return new ResourceResult(commonResult.getData());
    }

    @Override
    public void onProgressUpdate(Promise uploadPromise, Uploading... progresses) {
        Uploading progress = progresses[0];
        if (progress.getUpload().uploadingTip) {
            SimpleProgressDialog.startDialog(getCurrentActivity(), progress.getTipMsg());
        }
    }

    @Override
    public void onPostExecute(Promise uploadPromise, UploadResult uploadResult) {
        // The dialog is closed before the promise is settled, on both success and failure.
        if (uploadResult.getUpload().uploadingTip) {
            SimpleProgressDialog.stopProgressDialog();
        }
        if (uploadResult.isSuccess()) {
            List<LocalImage> compressImgList = uploadResult.getCompressImgList();
            if (compressImgList != null && !compressImgList.isEmpty()) {
                for (LocalImage compressImg : compressImgList) {
                    if (StringUtils.isNotBlank(compressImg.getCompressImgPath()) && !"http://".startsWith(compressImg.getCompressImgPath().toLowerCase()) && !"https://".startsWith(compressImg.getCompressImgPath().toLowerCase())) {
                        // Deletes only copies whose path differs from the source path, so
                        // originals uploaded without compression, or after a failed compression,
                        // are kept.
                        if (!compressImg.getCompressImgPath().equals(compressImg.getImgPath())) {
                            FileUtils.deleteQuietly(new File(compressImg.getCompressImgPath()));
                        }
                    }
                }
            }
            // The array holds cached resources first, then uploaded and URL-only resources in list
            // order.
            NativeModuleUtils.returnSuccessResult(uploadPromise, resourceToReadableArray(uploadResult.getResourceList()));
        } else {
            // On failure, only the message from the first failing step or request is passed to JS.
            NativeModuleUtils.returnErrorResult(uploadPromise, uploadResult.getMessage());
        }
    }

    @Override
    public void onCancelled(Promise uploadPromise, UploadResult uploadResult) {
        if (uploadResult.getUpload().uploadingTip) {
            SimpleProgressDialog.stopProgressDialog();
        }
    }

    /**
     * Copies each Resource into a JS map; a null or empty list gives an empty array, and size is
     * sent as a double.
     */
    private WritableArray resourceToReadableArray(List<Resource> resourceList){
        WritableArray array = Arguments.createArray();
        if (resourceList == null || resourceList.isEmpty()) {
            return array;
        }
        for (Resource resource : resourceList) {
            WritableMap map = Arguments.createMap();
            map.putString("name", resource.getName());
            map.putString("mediaType", resource.getMediaType());
            map.putString("path", resource.getPath());
            map.putString("url", resource.getUrl());
            map.putDouble("size", resource.getSize());

            array.pushMap(map);
        }
        return array;
    }

    /**
     * 获取module 名称
     * @return NAME
     */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Holds the parsed options for one upload() call; it is built once there and afterwards only
     * read.
     */
    public static class Upload {
        /**
         * url参数(后台接口地址)
         */
        private String url;
        /**
         * url map参数(接口url参数)
         */
        private Map<String, Object> urlArg;
        /**
         * url map表单数据
         */
        private Map<String, Object> formData;
        /**
         * 请求头
         */
        private Map<String, String> header;
        /**
         * 文件参数名
         */
        private String argName;
        /**
         * 上传类型(image:图片,file:文件)
         */
        private String type;
        /**
         * 是否上传时压缩(只对type为image有效)
         */
        private boolean compress;
        /**
         * 上传文件列表
         */
        private List<String> filePathList;
        /**
         * 是否显示上传文件进度提示
         */
        private boolean uploadingTip;
        /**
         * 是否将设备信息放入header中(参数名称为__deviceInfo)
         */
        private boolean sendDeviceInfo;
        /**
         * 是否将登录用户信息放入header中(参数名称为__loginUserInfo)
         */
        private boolean sendLoginUserInfo;
        /**
         * 是否缓存请求结果
         */
        private boolean cache;
        /**
         * 缓存时间 -1:不过期
         */
        private long cacheTime;

        public String getUrl() {
            return url;
        }

        public Upload setUrl(String url) {
            this.url = url;
            return this;
        }

        public Map<String, Object> getUrlArg() {
            return urlArg;
        }

        public Upload setUrlArg(Map<String, Object> urlArg) {
            this.urlArg = urlArg;
            return this;
        }

        public Map<String, Object> getFormData() {
            return formData;
        }

        public Upload setFormData(Map<String, Object> formData) {
            this.formData = formData;
            return this;
        }

        public Map<String, String> getHeader() {
            return header;
        }

        public Upload setHeader(Map<String, String> header) {
            this.header = header;
            return this;
        }

        public String getType() {
            return type;
        }

        public Upload setType(String type) {
            this.type = type;
            return this;
        }

        public String getArgName() {
            return argName;
        }

        public Upload setArgName(String argName) {
            this.argName = argName;
            return this;
        }

        public List<String> getFilePathList() {
            return filePathList;
        }

        public Upload setFilePathList(List<String> filePathList) {
            this.filePathList = filePathList;
            return this;
        }

        public boolean isCompress() {
            return compress;
        }

        public Upload setCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public boolean isUploadingTip() {
            return uploadingTip;
        }

        public Upload setUploadingTip(boolean uploadingTip) {
            this.uploadingTip = uploadingTip;
            return this;
        }

        public boolean isSendDeviceInfo() {
            return sendDeviceInfo;
        }

        public Upload setSendDeviceInfo(boolean sendDeviceInfo) {
            this.sendDeviceInfo = sendDeviceInfo;
            return this;
        }

        public boolean isSendLoginUserInfo() {
            return sendLoginUserInfo;
        }

        public Upload setSendLoginUserInfo(boolean sendLoginUserInfo) {
            this.sendLoginUserInfo = sendLoginUserInfo;
            return this;
        }

        public boolean isCache() {
            return cache;
        }

        public Upload setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public long getCacheTime() {
            return cacheTime;
        }

        public Upload setCacheTime(long cacheTime) {
            this.cacheTime = cacheTime;
            return this;
        }
    }

    /**
     * One progress step: the message for the dialog plus the Upload, so onProgressUpdate can check
     * uploadingTip.
     */
    public static class Uploading {
        private Upload upload;
        private String tipMsg;

        public Upload getUpload() {
            return upload;
        }

        public Uploading setUpload(Upload upload) {
            this.upload = upload;
            return this;
        }

        public String getTipMsg() {
            return tipMsg;
        }

        public Uploading setTipMsg(String tipMsg) {
            this.tipMsg = tipMsg;
            return this;
        }
    }

    /**
     * Failure results are built with only a message and the upload set; resourceList and
     * compressImgList stay null.
     */
    public static class UploadResult {
        private boolean success;
        private String message;
        private List<Resource> resourceList;
        private List<LocalImage> compressImgList;

        private Upload upload;

        private UploadResult(boolean success, String message, List<Resource> resourceList, List<LocalImage> compressImgList, Upload upload) {
            this.success = success;
            this.message = message;
            this.resourceList = resourceList;
            this.compressImgList = compressImgList;
            this.upload = upload;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }

        public List<Resource> getResourceList() {
            return resourceList;
        }

        public List<LocalImage> getCompressImgList() {
            return compressImgList;
        }

        public Upload getUpload() {
            return upload;
        }

        /**
         * Values not set stay at their defaults, so a result is a failure unless setSuccess(true)
         * is called.
         */
        public static class Builder {
            private boolean success;
            private String message;
            private List<Resource> resourceList;
            private List<LocalImage> compressImgList;

            private Upload upload;

            public Builder setSuccess(boolean success) {
                this.success = success;
                return this;
            }


            public Builder setMessage(String message) {
                this.message = message;
                return this;
            }

            public Builder setCompressImgList(List<LocalImage> compressImgList) {
                this.compressImgList = compressImgList;
                return this;
            }

            public Builder setResourceList(List<Resource> resourceList) {
                this.resourceList = resourceList;
                return this;
            }

            public Builder setUpload(Upload upload) {
                this.upload = upload;
                return this;
            }

            public UploadResult build() {
                return new UploadResult(success, message, resourceList, compressImgList, upload);
            }
        }
    }

    /**
     * Describes one image entry: imgUrl alone for a remote URL; imgPath equal to compressImgPath
     * when the original is uploaded; otherwise compressImgPath is a temporary copy removed after
     * success.
     */
    public static class LocalImage {
        private String imgUrl;
        private String imgPath;
        private String compressImgPath;

        public String getImgUrl() {
            return imgUrl;
        }

        public LocalImage setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public String getImgPath() {
            return imgPath;
        }

        public LocalImage setImgPath(String imgPath) {
            this.imgPath = imgPath;
            return this;
        }

        public String getCompressImgPath() {
            return compressImgPath;
        }

        public LocalImage setCompressImgPath(String compressImgPath) {
            this.compressImgPath = compressImgPath;
            return this;
        }
    }

    /**
     * Result of checking one server response: the message constructor always marks failure and the
     * resource constructor always marks success.
     */
    public static class ResourceResult {
        private boolean success;
        private Resource resource;
        private String message;

        private ResourceResult(String message) {
            this.success = false;
            this.message = message;
        }

        private ResourceResult(Resource resource) {
            this.success = true;
            this.resource = resource;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }

        public Resource getResource() {
            return resource;
        }
    }
}
