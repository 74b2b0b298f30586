/*
 * Finds directories for the app's cache and files and creates them when absent. It chooses between
 * internal storage, app-specific external storage and shared public folders by Android version and
 * by whether external storage is mounted. Three roots, getAppCacheDir, getAppFileDir and
 * getAppStorageDir, each get Download, DCIM, Movies, Music and Pictures subfolders. The
 * getAppExternal* family uses app-specific type folders from Q on and a package-named folder under
 * the public Download directory below Q. Creation results are not checked, so a returned File may
 * be null or may not exist.
 */
package com.quanovex.devframework.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.quanovex.devframework.common.utils.lang3.time.DateFormatUtils;

import java.io.File;
import java.io.IOException;

public class StorageUtils {


    /**
     * A null file passes straight through, and the boolean result of mkdirs is ignored, so the
     * caller gets the same File whether or not creation worked.
     */
    private static File createDirs(File file){
        // 如果文件夹不存在，则去创建这个文件夹，有可能失败，需要处理
        if (file != null && ! file.exists()){
            file.mkdirs();
        }
        return file;
    }

    /**
     * Ensures the directory exists and holds an empty ".nomedia" file, leaving an existing one
     * alone. An IOException is only printed, and the directory is returned either way. Unlike
     * createDirs, it does not accept null.
     */
    private static File createNoMediaFile(File filesDir) {
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        File noMediaFile = new File(filesDir, ".nomedia");
        if (noMediaFile.exists()) {
            return filesDir;
        }
        try {
            noMediaFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return filesDir;
    }


    public static File wrapperDate(File dir) {

        // The pattern yyyy/MM contains a slash, so File treats it as two levels: a four-digit year
        // folder holding a two-digit month folder, both created.
        return createDirs(new File(dir, DateFormatUtils.format(System.currentTimeMillis(), "yyyy/MM")));
    }

    /**
     *
     * @return true means external media(sdCard) is normal.
     */
    public static boolean hasSDCard(){
        // From Q on, a read-only mount still counts as present. Below Q, where the app writes to
        // shared storage, only a writable mount counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String state = Environment.getExternalStorageState();
            return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        }
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }


    /******************************SDCard 外置存储默认目录使用**********************************/

    public static File getExternalCacheDir(Context context) {
        // Context.getExternalCacheDir can return null when shared storage is unavailable;
        // createDirs hands that null back.
        return createDirs(context.getExternalCacheDir());
    }
    public static File getCacheDir(Context context) {
        return createDirs(context.getCacheDir());
    }
    public static File getExternalFilesDir(Context context) {
        return getExternalFilesDir(context, "");
    }
    public static File getExternalFilesDir(Context context, String type) {
        return createDirs(context.getExternalFilesDir(type));
    }
    /******************************External Storage 使用根据版本变化而变化**********************************/
    public static File getFilesDir(Context context) {
        // The internal files directory also receives a .nomedia file.
        return createNoMediaFile(createDirs(context.getFilesDir()));
    }

    public static File getExternalDcimDir(Context context) {
        // From Q on, this is the app-specific DCIM folder under the external files directory;
        // below Q, it is the shared public DCIM folder. The Download, Movies, Music and Pictures
        // getters below follow the same split.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return createDirs(context.getExternalFilesDir(Environment.DIRECTORY_DCIM));
        }
        return createDirs(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
    }

    public static File getExternalDownloadDir(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return createDirs(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
        }
        return createDirs(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
    }

    public static File getExternalMovieDir(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return createDirs(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES));
        }
        return createDirs(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
    }

    public static File getExternalMusicDir(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return createDirs(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC));
        }
        return createDirs(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
    }

    public static File getExternalPictureDir(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return createDirs(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        }
        return createDirs(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    /****************************************External Storage 使用旧方法 统一使用外置存储*********************************************/

    public static File getAppCacheDir(Context context){
        // Uses the external cache when hasSDCard holds, which from Q on includes a read-only
        // mount; otherwise it uses the internal cache.
        if (hasSDCard()) {
            return getExternalCacheDir(context);
        }
        return getCacheDir(context);
    }

    public static File getAppFileDir(Context context){

        // From Q on, the directory is returned without createDirs; without external storage the
        // internal files directory is used, as below Q.
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && hasSDCard()) {
            return context.getExternalFilesDir("");
        }

        // Below Q with external storage, this is the external files root, created if missing; with
        // none, it is the internal files directory with its .nomedia file.
        if (hasSDCard()) {
            return getExternalFilesDir(context);
        } else {
            return getFilesDir(context);
        }
    }

    /**
     * Differs from getAppFileDir only below Q with external storage, where it returns
     * getAppExternalDir, a package-named folder inside the shared Download directory.
     */
    public static File getAppStorageDir(Context context) {
        // using external; without it the internal files directory is used
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && hasSDCard()) {
            return context.getExternalFilesDir("");
        }

        if (hasSDCard()) {
            return getAppExternalDir(context);
        }

        return getFilesDir(context);
    }

    public static File getAppCacheDownloadDir(Context context) {

        // Each getAppCache* getter nests one standard folder under getAppCacheDir and creates it,
        // e.g. DIRECTORY_DOWNLOADS gives <cache>/Download.
        return createDirs(new File(getAppCacheDir(context), Environment.DIRECTORY_DOWNLOADS));

    }

    public static File getAppCacheDcimDir(Context context) {

        return createDirs(new File(getAppCacheDir(context), Environment.DIRECTORY_DCIM));
    }

    public static File getAppCacheMovieDir(Context context) {

        return createDirs(new File(getAppCacheDir(context), Environment.DIRECTORY_MOVIES));
    }

    public static File getAppCacheMusicDir(Context context) {

        return createDirs(new File(getAppCacheDir(context), Environment.DIRECTORY_MUSIC));
    }

    public static File getAppCachePictureDir(Context context) {

        return createDirs(new File(getAppCacheDir(context), Environment.DIRECTORY_PICTURES));
    }

    public static File getAppFileDownloadDir(Context context) {
        // Same nesting under getAppFileDir. On Q and later its root comes back uncreated, but
        // createDirs uses mkdirs, which also makes missing parents.
        return createDirs(new File(getAppFileDir(context), Environment.DIRECTORY_DOWNLOADS));
    }

    public static File getAppFileDcimDir(Context context) {
        return createDirs(new File(getAppFileDir(context), Environment.DIRECTORY_DCIM));
    }

    public static File getAppFileMovieDir(Context context) {
        return createDirs(new File(getAppFileDir(context), Environment.DIRECTORY_MOVIES));
    }


    public static File getAppFileMusicDir(Context context) {
        return createDirs(new File(getAppFileDir(context), Environment.DIRECTORY_MUSIC));
    }

    public static File getAppFilePictureDir(Context context) {
        return createDirs(new File(getAppFileDir(context), Environment.DIRECTORY_PICTURES));
    }

    public static File getAppStorageDownloadDir(Context context) {

        // Same nesting under getAppStorageDir; below Q with external storage, this gives
        // Download/<package>/Download.
        return createDirs(new File(getAppStorageDir(context), Environment.DIRECTORY_DOWNLOADS));
    }

    public static File getAppStorageDcimDir(Context context) {

        return createDirs(new File(getAppStorageDir(context), Environment.DIRECTORY_DCIM));
    }


    public static File getAppStorageMovieDir(Context context) {

        return createDirs(new File(getAppStorageDir(context), Environment.DIRECTORY_MOVIES));
    }

    public static File getAppStorageMusicDir(Context context) {

        return createDirs(new File(getAppStorageDir(context), Environment.DIRECTORY_MUSIC));
    }


    public static File getAppStoragePictureDir(Context context) {

        return createDirs(new File(getAppStorageDir(context), Environment.DIRECTORY_PICTURES));
    }


    public static File getAppExternalDir(Context context){
        // From Q on, the external files root is returned without createDirs or a .nomedia file.
        // Below Q, a folder named after the package is made in the shared Download directory and
        // given a .nomedia file. No mount check is made here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return context.getExternalFilesDir("");
        }
        return createNoMediaFile(createDirs(new File(getExternalDownloadDir(context), context.getPackageName())));

    }

    public static File getAppExternalDownloadDir(Context context) {
        // From Q on, each getAppExternal* getter returns the app-specific type folder from the
        // matching getExternal*Dir. Below Q, it nests the standard folder under getAppExternalDir,
        // e.g. Download/<package>/Pictures for pictures.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return getExternalDownloadDir(context);
        }
        return createDirs(new File(getAppExternalDir(context), Environment.DIRECTORY_DOWNLOADS));
    }

    public static File getAppExternalDcimDir(Context context){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return getExternalDcimDir(context);
        }
        return createDirs(new File(getAppExternalDir(context), Environment.DIRECTORY_DCIM));
    }

    public static File getAppExternalMovieDir(Context context){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return getExternalMovieDir(context);
        }
        return createDirs(new File(getAppExternalDir(context), Environment.DIRECTORY_MOVIES));
    }

    public static File getAppExternalMusicDir(Context context){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return getExternalMusicDir(context);
        }
        return createDirs(new File(getAppExternalDir(context), Environment.DIRECTORY_MUSIC));
    }

    public static File getAppExternalPictureDir(Context context){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return getExternalPictureDir(context);
        }
        return createDirs(new File(getAppExternalDir(context), Environment.DIRECTORY_PICTURES));
    }
}
