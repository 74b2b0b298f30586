/*
 * Holds one stored upload record: a lookup key, a domain, a JSON payload kept as text, and
 * creation, update and expiry times. Each setter returns the same object so calls can be chained,
 * and AsyncUploadDataCursor reads every getter when it stores a record.
 */
package com.quanovex.devframework.rn.core.objectbox.asyncupload;

import java.util.Date;

public class AsyncUploadData {
    /**
     * Store id: put passes this value in and writes back the id it receives, so a record not yet
     * stored starts at 0 and afterwards carries its assigned value.
     */
    private long id;

    private String key;

    private String domain;

    private String jsonData;

    /**
     * A null date is left out when the record is stored, and a set one is kept as epoch
     * milliseconds.
     */
    private Date createTime;

    private Date updateTime;

    private Date expireTime;

    public long getId() {
        return id;
    }

    public AsyncUploadData setId(long id) {
        this.id = id;
        return this;
    }

    public String getKey() {
        return key;
    }

    public AsyncUploadData setKey(String key) {
        this.key = key;
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public AsyncUploadData setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public String getJsonData() {
        return jsonData;
    }

    public AsyncUploadData setJsonData(String jsonData) {
        this.jsonData = jsonData;
        return this;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public AsyncUploadData setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public AsyncUploadData setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public AsyncUploadData setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
        return this;
    }
}
