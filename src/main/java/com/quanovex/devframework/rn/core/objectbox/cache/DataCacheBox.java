/*
 * Static helpers that store and read values in the DataCache box, scoping each entry by key and
 * domain, with a blank domain stored as "". Reads delete an entry whose expiry has passed. Saves
 * reuse the current row for the same key and domain, so its ID and createTime stay, while
 * updateTime, data and expiry are rewritten. Saving null data deletes instead.
 */
package com.quanovex.devframework.rn.core.objectbox.cache;

import com.quanovex.devframework.common.utils.gson.GsonUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.rn.core.objectbox.CoreBoxStore;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.Date;

/**
 * RN缓存数据工具类
 **/
public class DataCacheBox {

    /**
     * 获取缓存数据Box
     */
    private static Box<DataCache> getBox() {
        // Gets the box from CoreBoxStore's store on every call, so that store must be set up
        // before any method here runs.
        return CoreBoxStore.getBoxStore().boxFor(DataCache.class);
    }

    /**
     * 获取缓存数据
     */
    public static DataCache getData(String key, String domain) {
        if (StringUtils.isBlank(domain)) {
            domain = "";
        }
        // Matches both key and domain, so the same key under two domains gives two separate rows;
        // findFirst gives null when nothing matches.
        DataCache data = getBox().query().equal(DataCache_.key, key).and().equal(DataCache_.domain, domain).build().findFirst();
        // 处理过期数据
        if (data == null || data.getExpireTime() == null || data.getExpireTime().getTime() > System.currentTimeMillis()) {
            // A row is returned when none exists, when it has no expiry, or when the expiry is
            // still ahead; an expiry equal to the current millisecond counts as expired.
            return data;
        }
        // Deletes every row for this key and domain, not only the one that was found.
        removeData(key, domain);
        return null;
    }

    /**
     * 保存数据（对象会使用Gson转换为JSON字符串）
     */
    public static void saveData(String key, Object data) {
        // A zero expiry means no expiry, an empty domain means the default scope, and true means
        // the object is serialized with Gson.
        saveData(key, data, "", 0, true);
    }

    /**
     * 保存数据（对象会使用Gson转换为JSON字符串）
     */
    public static void saveData(String key, Object data, long expireTime) {
        saveData(key, data, "", expireTime, true);
    }

    /**
     * 保存数据（对象会使用Gson转换为JSON字符串）
     */
    public static void saveData(String key, Object data, String domain) {
        saveData(key, data, domain, 0, true);
    }

    /**
     * 保存数据（对象会使用Gson转换为JSON字符串）
     */
    public static void saveData(String key, Object data, String domain, long expireTime) {
        saveData(key, data, domain, expireTime, true);
    }

    /**
     * 保存JSON字符串
     */
    public static void saveJson(String key, String json) {
        // False stores the string as it is through toString(), with no Gson serialization, so the
        // text is not quoted again.
        saveData(key, json, "", 0, false);
    }

    /**
     * 保存JSON字符串
     */
    public static void saveJson(String key, String json, long expireTime) {
        saveData(key, json, "", expireTime, false);
    }

    /**
     * 保存JSON字符串
     */
    public static void saveJson(String key, String json, String domain) {
        saveData(key, json, domain, 0, false);
    }

    /**
     * 保存JSON字符串
     */
    public static void saveJson(String key, String json, String domain, long expireTime) {
        saveData(key, json, domain, expireTime, false);
    }

    /**
     * 保存数据
     */
    private static void saveData(String key, Object data, String domain, long expireTime, boolean useGson) {
        // A null domain reaches removeData unchanged and applies no domain filter, so
        // saveData(key, null, null) deletes that key in every domain.
        if (data == null) {
            removeData(key, domain);
            return;
        }
        if (StringUtils.isBlank(domain)) {
            domain = "";
        }
        // getData may delete an expired row and return null, and then a new row with a fresh
        // createTime is built.
        DataCache cache = getData(key, domain);
        long now = System.currentTimeMillis();
        if (cache == null) {
            cache = new DataCache();
            cache.setKey(key).setDomain(domain).setCreateTime(new Date(now));
        }
        cache.setUpdateTime(new Date(now));
        if (useGson) {
            cache.setJsonData(GsonUtils.toJson(data));
        } else {
            cache.setJsonData(data.toString());
        }
        // expireTime is in seconds: 60 gives now + 60000 ms, and 0 or a negative value clears the
        // expiry.
        if (expireTime <= 0) {
            cache.setExpireTime(null);
        } else {
            cache.setExpireTime(new Date(now + expireTime * 1000));
        }
        // Updates in place when the row came from getData (nonzero ID), and inserts otherwise.
        getBox().put(cache);
    }

    /**
     * 删除缓存数据
     */
    public static void removeData(String key, String domain) {
        QueryBuilder<DataCache> query = getBox().query();
        // A blank key adds no key filter and a null domain adds no domain filter, so (null, null)
        // removes every row; "" still filters to the default domain.
        if (StringUtils.isNotBlank(key)) {
            query.equal(DataCache_.key, key);
        }
        if (domain != null) {
            query.equal(DataCache_.domain, domain);
        }
        query.build().remove();
    }

    /**
     * 清除所有缓存数据
     */
    public static void removeAllData() {
        removeData(null, null);
    }

}
