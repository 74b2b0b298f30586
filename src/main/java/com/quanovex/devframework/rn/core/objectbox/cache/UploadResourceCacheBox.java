/*
 * Static helpers that map a file path to its cached upload Resource. Each path is turned into an
 * MD5 hex pathId for queries, saving deletes the path's old rows before inserting a new one, and
 * clearCacheData prunes rows older than 31 days. A blank path returns null or 0, or does nothing,
 * without touching the box.
 */
package com.quanovex.devframework.rn.core.objectbox.cache;

import com.quanovex.devframework.common.encrypt.MD5;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.common.utils.lang3.time.DateUtils;
import com.quanovex.devframework.rn.core.objectbox.CoreBoxStore;
import com.quanovex.devframework.rn.core.pojo.Resource;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.util.Date;

/**
 * 上传资源缓存工具类
 **/
public class UploadResourceCacheBox {

    private static Box<UploadResourceCache> getBox() {
        return CoreBoxStore.getBoxStore().boxFor(UploadResourceCache.class);
    }

    public static UploadResourceCache getUploadResourceCache(String path) {
        if (StringUtils.isBlank(path)) return null;
        String pathId = MD5.md5Hex(path);

        // 从缓存中获取对象; the query's native resources are released at once
        Query<UploadResourceCache> query = getBox().query().equal(UploadResourceCache_.pathId, pathId).build();
        try {
            return query.findFirst();
        } finally {
            query.close();
        }
    }

    /**
     * 清除过期的缓存，保留一个月内的数据
     */
    public static long clearCacheData() {
        // The cutoff is 31 days before now: a row created 32 days ago is removed and one created
        // 30 days ago is kept; the return value is the number removed.
        Date date = DateUtils.addDays(new Date(), -31);
        return getBox().query().less(UploadResourceCache_.createTime, date).build().remove();
    }

    /**
     * Removes every row with the path's pathId and returns how many were removed, or 0 for a blank
     * path.
     */
    public static long delUploadResourceCache(String path) {
        if (StringUtils.isBlank(path)) return 0;
        String pathId = MD5.md5Hex(path);

        // 从缓存中删除对象
        return getBox().query().equal(UploadResourceCache_.pathId, pathId).build().remove();
    }

    public static void saveUploadResourceCache(String path, Resource resource) {
        // With a blank path or a null resource this returns at once, leaving any earlier entry for
        // the path in place.
        if (StringUtils.isBlank(path) || resource == null) return;
        // A new object has id 0, so every save inserts a row; the path's earlier row is deleted
        // first, so lookups find the new resource.
        delUploadResourceCache(path);
        UploadResourceCache uploadResourceCache = new UploadResourceCache();
        uploadResourceCache.setPathId(MD5.md5Hex(path))
                .setPath(path)
                .setResource(resource)
                .setCreateTime(new Date());

        // put gives the new object an ID and writes it onto the object.
        getBox().put(uploadResourceCache);
    }

}
