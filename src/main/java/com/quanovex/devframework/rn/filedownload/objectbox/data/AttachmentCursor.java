/*
 * Writes Attachment objects into ObjectBox by handing each property to the native cursor under the
 * property ids read from Attachment_. put sends the values in two calls. The first opens the write
 * with four strings, and the second adds the last two strings and size, completes the write and
 * returns the stored id. Factory is how Attachment_ lets the store create this cursor for a
 * transaction.
 */
package com.quanovex.devframework.rn.filedownload.objectbox.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class AttachmentCursor extends Cursor<Attachment> {
    private final static Attachment_.AttachmentIdGetter ID_GETTER = Attachment_.__ID_GETTER;

    private final static int __ID_urlId = Attachment_.urlId.id;
    private final static int __ID_url = Attachment_.url.id;
    private final static int __ID_size = Attachment_.size.id;
    private final static int __ID_name = Attachment_.name.id;
    private final static int __ID_type = Attachment_.type.id;
    private final static int __ID_localPath = Attachment_.localPath.id;
    private final static int __ID_extendName = Attachment_.extendName.id;

    public AttachmentCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Attachment_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Attachment entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Attachment entity) {
        String urlId = entity.getUrlId();
        // A property id of 0 tells the collect call to skip that slot, so null strings are not
        // written.
        int __id1 = urlId != null ? __ID_urlId : 0;
        String url = entity.getUrl();
        int __id2 = url != null ? __ID_url : 0;
        String name = entity.getName();
        int __id3 = name != null ? __ID_name : 0;
        String type = entity.getType();
        int __id4 = type != null ? __ID_type : 0;

        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, urlId, __id2, url, __id3, name, __id4, type);

        String localPath = entity.getLocalPath();
        int __id5 = localPath != null ? __ID_localPath : 0;
        String extendName = entity.getExtendName();
        int __id6 = extendName != null ? __ID_extendName : 0;

        // The entity's current locId is passed as the id. size is always sent because it is a
        // primitive long, while the unused slots stay zero or null.
        long locId = collect313311(cursor, entity.getLocId(), PUT_FLAG_COMPLETE,
                __id5, localPath, __id6, extendName,
                0, null, 0, null, __ID_size, entity.getSize(),
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0);

        // Writing the returned id back into the object lets a later put of the same object target
        // the same record.
        entity.setLocId(locId);
        return locId;
    }

    static final class Factory implements CursorFactory<Attachment> {
        @Override
        public Cursor<Attachment> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new AttachmentCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
