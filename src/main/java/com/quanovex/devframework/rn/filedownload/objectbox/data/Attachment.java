/*
 * ObjectBox entity for one downloaded file: its source URL, the local path it was saved to, and
 * its size, name, type and extension. Every setter returns this, so a record can be filled in one
 * chained expression before it is put into a box.
 */
package com.quanovex.devframework.rn.filedownload.objectbox.data;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 文件下载-附件
 * One downloaded file. Attachment_, AttachmentCursor and MyObjectBox describe these fields by name,
 * order and type: change them together.
 */
@Entity
public class Attachment {

    /**
     * 主键. Zero means not stored yet; put assigns the id and writes it back here.
     */
    @Id
    private long locId;

    // 附件地址的MD5
    private String urlId;

    // 附件地址
    private String url;

    // 附件大小（字节）
    private long size;

    // 附件名称
    private String name;

    // 附件类型
    private String type;

    // 本地附件绝对路径
    private String localPath;

    // 附件扩展名
    private String extendName;

    public long getLocId() {
        return locId;
    }

    /**
     * A non-zero id passed here makes the next put overwrite the stored record with that id
     * instead of adding a new one.
     */
    public Attachment setLocId(long locId) {
        this.locId = locId;
        return this;
    }

    public String getUrlId() {
        return urlId;
    }

    public Attachment setUrlId(String urlId) {
        this.urlId = urlId;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Attachment setUrl(String url) {
        this.url = url;
        return this;
    }

    public long getSize() {
        return size;
    }

    /**
     * FileDownloadTest expects this value to equal the saved file's length, for example 65536 for
     * a 64 KiB body.
     */
    public Attachment setSize(long size) {
        this.size = size;
        return this;
    }

    public String getName() {
        return name;
    }

    public Attachment setName(String name) {
        this.name = name;
        return this;
    }

    public String getType() {
        return type;
    }

    public Attachment setType(String type) {
        this.type = type;
        return this;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * FileDownloadTest expects this path to lie under the app's external files directory, in a
     * year/month folder, with the file named after the URL hash.
     */
    public Attachment setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public String getExtendName() {
        return extendName;
    }

    public Attachment setExtendName(String extendName) {
        this.extendName = extendName;
        return this;
    }
}
