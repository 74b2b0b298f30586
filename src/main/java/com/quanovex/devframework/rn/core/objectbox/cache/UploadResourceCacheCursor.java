package com.quanovex.devframework.rn.core.objectbox.cache;

import com.quanovex.devframework.rn.core.pojo.Resource;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * ObjectBox generated Cursor implementation for "UploadResourceCache".
 * Note that this is a low-level class: usually you should stick to the Box class.
 */
public final class UploadResourceCacheCursor extends Cursor<UploadResourceCache> {
 private final static UploadResourceCache_.UploadResourceCacheIdGetter ID_GETTER =  UploadResourceCache_.__ID_GETTER;

 /**
  * These cache the model property ids (2 to 5). An id passed as 0 to collect tells it to skip that
  * slot.
  */
 private final static int __ID_pathId = UploadResourceCache_.pathId.id;
                 private final static int __ID_path = UploadResourceCache_.path.id;
                 private final static int __ID_resource = UploadResourceCache_.resource.id;
                 private final static int __ID_createTime = UploadResourceCache_.createTime.id;
    
    // Field converters
    private final UploadResourceCache.ResourceConverter resourceConverter = new UploadResourceCache.ResourceConverter();

    public UploadResourceCacheCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UploadResourceCache_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UploadResourceCache entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box, e.g. as a new row in a database table.
     * If this object has an ID == 0 the object will be given a new, unique ID on being put.
     *
     * @param entity The object to put. May NOT be null.
     * @return The ID of the object within its box. If it was previously "0" it is not anymore and this method
     * returns the new, unique and now "final" ID.
     */
    @Override
    public final long put(UploadResourceCache entity) {
        String pathId = entity.getPathId();
        // A null field gets id 0, so it is not written and reads back as null.
        int __id1 = pathId != null ? __ID_pathId : 0;
        String path = entity.getPath();
        int __id2 = path != null ? __ID_path : 0;
        Resource resource = entity.getResource();
        int __id3 = resource != null ? __ID_resource : 0;
        // The converter runs only for a non-null resource, so it never receives null.
        String resourceStr = __id3 != 0 ? resourceConverter.convertToDatabaseValue(resource) : null;

        Date createTime = entity.getCreateTime();
        int __id4 = createTime != null ? __ID_createTime : 0;
        

// The call has slots for 3 strings, 1 byte array, 3 longs, 3 ints, 1 float and 1 double. Unused
// slots pass id 0. The date goes in as epoch milliseconds. The FIRST and COMPLETE flags write the
// whole object in this single call.
long id = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, pathId,
                __id2, path,
                __id3, resourceStr,
                0, null,
                __id4, __id4 != 0 ? createTime.getTime() : 0,
                0, 0,
                0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0.0F,
                0, 0.0);
        // Writing the id back makes a later put of the same object update it rather than insert a
        // new row.
        entity.setId(id);
        return id;
    }

    @SuppressWarnings("unused")
    static final class Factory implements CursorFactory<UploadResourceCache> {
        @Override
        public Cursor<UploadResourceCache> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UploadResourceCacheCursor(tx, cursor, boxStore);
        }
    }
}
