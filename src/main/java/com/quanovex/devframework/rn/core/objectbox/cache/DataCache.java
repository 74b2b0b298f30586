/*
 * Entity row for one cached value, found by its key plus domain pair, holding the value as JSON
 * text and three timestamps. Each setter returns this, so calls chain, as DataCacheBox does when
 * it creates a row.
 */
package com.quanovex.devframework.rn.core.objectbox.cache;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Date;

/**
 * RN缓存数据
 **/
@Entity
public class DataCache {

    /**
     * Stays 0 until the box's put assigns an ID, and a nonzero ID makes put update the existing
     * row.
     */
    @Id
    private long id;

    private String key;

    /**
     * DataCacheBox stores an empty string rather than null when the caller gives a blank domain.
     */
    private String domain;

    private String jsonData;

    private Date createTime;

    private Date updateTime;

    /**
     * Null means the entry never expires, and a past time makes DataCacheBox.getData delete the
     * row and return null.
     */
    private Date expireTime;

    public long getId() {
        return id;
    }

    public DataCache setId(long id) {
        this.id = id;
        return this;
    }

    public String getKey() {
        return key;
    }

    public DataCache setKey(String key) {
        this.key = key;
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public DataCache setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public String getJsonData() {
        return jsonData;
    }

    public DataCache setJsonData(String jsonData) {
        this.jsonData = jsonData;
        return this;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public DataCache setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public DataCache setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public DataCache setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
        return this;
    }
}
