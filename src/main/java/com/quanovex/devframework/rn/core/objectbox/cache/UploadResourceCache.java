/*
 * Entity recording an uploaded Resource for a local path, looked up by pathId, which
 * UploadResourceCacheBox sets to the MD5 hex of the path. The Resource field is stored as a JSON
 * string through the nested converter.
 */
package com.quanovex.devframework.rn.core.objectbox.cache;

import com.quanovex.devframework.common.utils.gson.GsonUtils;
import com.quanovex.devframework.rn.core.pojo.Resource;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;

import java.util.Date;

/**
 * 上传文件的资源缓存
 **/
@Entity
public class UploadResourceCache {

    @Id
    private long id;

    /**
     * pathId is the field used for lookups and deletes, while path keeps the readable form.
     */
    private String pathId;

    private String path;

    /**
     * The value is stored as the String that ResourceConverter produces, and a null resource is
     * written as no value without calling the converter.
     */
    @Convert(converter = ResourceConverter.class, dbType = String.class)
    private Resource resource;

    /**
     * UploadResourceCacheBox.clearCacheData removes rows whose createTime is more than 31 days
     * ago.
     */
    private Date createTime;

    public long getId() {
        return id;
    }

    public UploadResourceCache setId(long id) {
        this.id = id;
        return this;
    }

    public String getPathId() {
        return pathId;
    }

    public UploadResourceCache setPathId(String pathId) {
        this.pathId = pathId;
        return this;
    }

    public String getPath() {
        return path;
    }

    public UploadResourceCache setPath(String path) {
        this.path = path;
        return this;
    }

    public Resource getResource() {
        return resource;
    }

    public UploadResourceCache setResource(Resource resource) {
        this.resource = resource;
        return this;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public UploadResourceCache setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    /**
     * Converts between Resource and JSON with GsonUtils in both directions, so Resource's fields
     * must serialize through Gson.
     */
    public static class ResourceConverter implements PropertyConverter<Resource, String> {

        @Override
        public Resource convertToEntityProperty(String databaseValue) {
            return GsonUtils.parseJson(databaseValue, Resource.class);
        }

        @Override
        public String convertToDatabaseValue(Resource entityProperty) {
            return GsonUtils.toJson(entityProperty);
        }
    }

}
