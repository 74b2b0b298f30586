/*
 * Describes one uploaded file by name, media type, server path, access url and byte size, with
 * chaining setters. A new instance has null strings and size 0.
 */
package com.quanovex.devframework.rn.core.pojo;

/**
 * 上传资源
 * The data part of an upload response; also cached as JSON in UploadResourceCache, so renaming a
 * field changes the cached form.
 */
public class Resource {

    //资源名称
    private String name;

    //资源类型
    private String mediaType;

    //资源在服务器上的路径
    private String path;

    //资源访问地址
    private String url;

    //资源大小（字节）
    private long size;

    public String getName() {
        return name;
    }

    /**
     * Each setter returns this, so a response can be built as new Resource().setName(n).setUrl(u).
     */
    public Resource setName(String name) {
        this.name = name;
        return this;
    }

    public String getMediaType() {
        return mediaType;
    }

    public Resource setMediaType(String mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public String getPath() {
        return path;
    }

    public Resource setPath(String path) {
        this.path = path;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Resource setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * A long, since byte counts past 2147483647, about 2 GiB, would overflow an int.
     */
    public long getSize() {
        return size;
    }

    public Resource setSize(long size) {
        this.size = size;
        return this;
    }
}
