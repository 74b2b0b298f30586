/*
 * Carries the outcome of one download to the page: whether it succeeded, the saved file, an error
 * text and the FileArg that started it. The constructor is private, so results are made only
 * through Builder, and a result has no setters once built.
 */
package com.quanovex.devframework.rn.filedownload.pojo;

import java.io.File;

public class DownLoadResult {
    private boolean success;
    private File file;
    private String error;
    private FileArg fileArg;

    private DownLoadResult(boolean success, FileArg fileArg, File file, String error) {
        this.success = success;
        this.file = file;
        this.error = error;
        this.fileArg = fileArg;
    }

    public boolean isSuccess() {
        return success;
    }

    public File getFile() {
        return file;
    }

    public String getError() {
        return error;
    }

    public FileArg getFileArg() {
        return fileArg;
    }

    public static class Builder {
        /**
         * Fields left unset build as false or null, so a result built without setSuccess(true)
         * counts as failed.
         */
        private boolean success;
        private File file;
        private String error;
        private FileArg fileArg;

        /**
         * Each call makes a new result from the builder's current values.
         */
        public DownLoadResult build() {
            return new DownLoadResult(success, fileArg, file, error);
        }

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder setError(String error) {
            this.error = error;
            return this;
        }

        public Builder setFileArg(FileArg fileArg) {
            this.fileArg = fileArg;
            return this;
        }
    }
}
