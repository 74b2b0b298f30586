/*
 * Describes the AsyncUploadData entity to the store: its database name, its entity id, each
 * property with its index and id, the id getter, and the cursor factory. The interface methods
 * just return these static constants, and AsyncUploadDataCursor reads its property ids from here
 * when it writes. Static fields are initialised in textual order, so __INSTANCE must come before
 * the Property fields that take it as their owner, or they would receive null.
 */
package com.quanovex.devframework.rn.core.objectbox.asyncupload;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "AsyncUploadData". Can be used for QueryBuilder and for referencing DB names.
 */
public final class AsyncUploadData_ implements EntityInfo<AsyncUploadData> {
    // AsyncUploadData_ constants
    public final static String __DB_NAME = "AsyncUploadData";
    public final static int __ENTITY_ID = 3;
    public final static String __ENTITY_NAME = "AsyncUploadData";
    public final static Class<AsyncUploadData> __ENTITY_CLASS = AsyncUploadData.class;
    /**
     * Shared factory that creates an AsyncUploadDataCursor for a transaction.
     */
    public final static CursorFactory<AsyncUploadData> __CURSOR_FACTORY = new AsyncUploadDataCursor.Factory();

    /**
     * Reads getId() from an entity; the cursor's getId delegates to it.
     */
    final static AsyncUploadDataIdGetter __ID_GETTER = new AsyncUploadDataIdGetter();
    /**
     * Singleton instance. Use this to reference properties in QueryBuilder.
     */
    public final static AsyncUploadData_ __INSTANCE = new AsyncUploadData_();

    /**
     * Java property id (ID property) for field "id".
     */
    public final static Property<AsyncUploadData> id = new Property<AsyncUploadData>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Java property id for field "key".
     */
    public final static Property<AsyncUploadData> key = new Property<AsyncUploadData>(__INSTANCE, 1, 2, String.class, "key");
    /**
     * Java property id for field "domain".
     */
    public final static Property<AsyncUploadData> domain = new Property<AsyncUploadData>(__INSTANCE, 2, 3, String.class, "domain");
    /**
     * Java property id for field "jsonData".
     */
    public final static Property<AsyncUploadData> jsonData = new Property<AsyncUploadData>(__INSTANCE, 3, 4, String.class, "jsonData");
    /**
     * Java property id for field "createTime".
     */
    public final static Property<AsyncUploadData> createTime = new Property<AsyncUploadData>(__INSTANCE, 4, 5, Date.class, "createTime");
    /**
     * Java property id for field "updateTime".
     */
    public final static Property<AsyncUploadData> updateTime = new Property<AsyncUploadData>(__INSTANCE, 5, 6, Date.class, "updateTime");
    /**
     * Java property id for field "expireTime".
     */
    public final static Property<AsyncUploadData> expireTime = new Property<AsyncUploadData>(__INSTANCE, 6, 7, Date.class, "expireTime");

    /**
     * In each Property the second argument is its index and the third is its property id; key, for
     * example, is index 1 and id 2, and the cursor uses that 2 as its slot id. The array lists the
     * properties in index order 0 to 6.
     */
    @SuppressWarnings("unchecked")
    public final static Property<AsyncUploadData>[] __ALL_PROPERTIES = new Property[]{
            id,
            key,
            domain,
            jsonData,
            createTime,
            updateTime,
            expireTime
    };

    /**
     * Same object as id, which is marked as the id property by the true flag in its constructor.
     */
    public final static Property<AsyncUploadData> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    @Override
    public Property<AsyncUploadData>[] getAllProperties() {
        // Returns the same array on each call, not a copy.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AsyncUploadData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AsyncUploadData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AsyncUploadData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<AsyncUploadData> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Returns the entity's id field as it stands, which is 0 for an object that has not yet been
     * put.
     */
    static final class AsyncUploadDataIdGetter implements IdGetter<AsyncUploadData> {
        @Override
        public long getId(AsyncUploadData object) {
            return object.getId();
        }
    }
}
