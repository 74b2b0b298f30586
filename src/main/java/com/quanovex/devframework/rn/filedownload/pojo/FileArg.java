/*
 * Describes a file to download: display name, URL, size in bytes, type and extension. It is
 * Serializable so that FileDownLoadActivity can pass it as an Intent extra, and each setter
 * returns this so calls can chain.
 */
package com.quanovex.devframework.rn.filedownload.pojo;

import java.io.Serializable;

public class FileArg implements Serializable {
    private String name;
    private String url;
    /**
     * Zero means unknown; the page hides the size line unless this is above 0.
     */
    private long size;
    private String type;
    private String extendName;

    public String getName() {
        return name;
    }

    public FileArg setName(String name) {
        this.name = name;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public FileArg setUrl(String url) {
        this.url = url;
        return this;
    }

    public long getSize() {
        return size;
    }

    public FileArg setSize(long size) {
        this.size = size;
        return this;
    }

    public String getType() {
        return type;
    }

    public FileArg setType(String type) {
        this.type = type;
        return this;
    }

    public String getExtendName() {
        return extendName;
    }

    public FileArg setExtendName(String extendName) {
        this.extendName = extendName;
        return this;
    }
}
