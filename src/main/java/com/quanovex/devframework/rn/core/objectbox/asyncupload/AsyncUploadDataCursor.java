/*
 * Writes AsyncUploadData objects into the store by flattening their fields into a single native
 * put call, using property ids taken from AsyncUploadData_, and then hands the assigned id back to
 * the entity. The nested Factory is the object AsyncUploadData_ exposes as its cursor factory, so
 * cursors for this entity are built through it for each transaction.
 */
package com.quanovex.devframework.rn.core.objectbox.asyncupload;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor implementation for "AsyncUploadData".
 */
public final class AsyncUploadDataCursor extends Cursor<AsyncUploadData> {
    private static final AsyncUploadData_.AsyncUploadDataIdGetter ID_GETTER = AsyncUploadData_.__ID_GETTER;

    /**
     * Cached from AsyncUploadData_, so key resolves to property id 2 and expireTime to 7.
     */
    private final static int __ID_key = AsyncUploadData_.key.id;
    private final static int __ID_domain = AsyncUploadData_.domain.id;
    private final static int __ID_jsonData = AsyncUploadData_.jsonData.id;
    private final static int __ID_createTime = AsyncUploadData_.createTime.id;
    private final static int __ID_updateTime = AsyncUploadData_.updateTime.id;
    private final static int __ID_expireTime = AsyncUploadData_.expireTime.id;

    public AsyncUploadDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AsyncUploadData_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AsyncUploadData entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(AsyncUploadData entity) {
        String key = entity.getKey();
        // A slot id of 0 marks that slot unused, so null fields are simply not written; for
        // example, a null key gives __id1 = 0.
        int __id1 = key != null ? __ID_key : 0;
        String domain = entity.getDomain();
        int __id2 = domain != null ? __ID_domain : 0;
        String jsonData = entity.getJsonData();
        int __id3 = jsonData != null ? __ID_jsonData : 0;
        Date createTime = entity.getCreateTime();
        int __id5 = createTime != null ? __ID_createTime : 0;
        Date updateTime = entity.getUpdateTime();
        int __id6 = updateTime != null ? __ID_updateTime : 0;
        Date expireTime = entity.getExpireTime();
        int __id7 = expireTime != null ? __ID_expireTime : 0;

        // One call carries the whole object, so both the FIRST and COMPLETE flags are set. After
        // the id and flags come three string slots, one unused string slot, and three date slots
        // as epoch milliseconds, followed by unused long, float and double slots. The ternaries
        // skip getTime() on null dates, which would otherwise throw.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, key, __id2, domain, __id3, jsonData,
                0, null,
                __id5, __id5 != 0 ? createTime.getTime() : 0, __id6, __id6 != 0 ? updateTime.getTime() : 0, __id7, __id7 != 0 ? expireTime.getTime(): 0,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);

        // Writing the id back lets a later put of the same object update that record instead of
        // adding a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * A factory to create AsyncUploadDataCursor instances (to avoid using a Cursor constructor directly).
     */
    static final class Factory implements CursorFactory<AsyncUploadData> {
        @Override
        public Cursor<AsyncUploadData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AsyncUploadDataCursor(tx, cursor, boxStore);
        }
    }
}
