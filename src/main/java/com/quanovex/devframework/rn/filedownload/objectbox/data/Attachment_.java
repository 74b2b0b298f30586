/*
 * Describes the Attachment entity to ObjectBox: its names, entity id, properties, key, id getter
 * and cursor factory. Queries in AttachmentBox use its Property fields, and AttachmentCursor reads
 * their ids when writing. Each Property takes its owner, a position from 0 to 7, a property id
 * from 1 to 8 and a Java type. The property ids must match those in MyObjectBox, and
 * __ALL_PROPERTIES lists the properties in position order. The true flag on locId marks it as the
 * id property.
 */
package com.quanovex.devframework.rn.filedownload.objectbox.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * 文件下载-附件表结构
 */
public final class Attachment_ implements EntityInfo<Attachment> {

    public static final String __ENTITY_NAME = "Attachment";

    /**
     * Must equal the entity id given to Attachment in MyObjectBox.
     */
    public static final int __ENTITY_ID = 1;

    // 表名
    public static final String __DB_NAME = "Attachment";

    public static final Class<Attachment> __ENTITY_CLASS = Attachment.class;

    public static final CursorFactory<Attachment> __CURSOR_FACTORY = new AttachmentCursor.Factory();

    /**
     * Shared with AttachmentCursor, which reads locId through it in getId.
     */
    static final AttachmentIdGetter __ID_GETTER = new AttachmentIdGetter();

    /**
     * Static fields initialise in textual order, so __INSTANCE must stay above the Property fields
     * that take it. If it were moved below them, they would receive null.
     */
    public final static Attachment_ __INSTANCE = new Attachment_();

    // 主键
    public static final Property<Attachment> locId = new Property<>(__INSTANCE, 0, 1, long.class, "locId", true, "locId");

    // 附件地址的MD5
    public static final Property<Attachment> urlId = new Property<>(__INSTANCE, 1, 2, String.class, "urlId");

    // 附件地址
    public static final Property<Attachment> url = new Property<>(__INSTANCE, 2, 3, String.class, "url");

    // 附件大小（字节）
    public static final Property<Attachment> size = new Property<>(__INSTANCE, 3, 4, long.class, "size");

    // 附件名称
    public static final Property<Attachment> name = new Property<>(__INSTANCE, 4, 5, String.class, "name");

    // 附件类型
    public static final Property<Attachment> type = new Property<>(__INSTANCE, 5, 6, String.class, "type");

    // 本地附件绝对路径
    public static final Property<Attachment> localPath = new Property<>(__INSTANCE, 6, 7, String.class, "localPath");

    // 附件扩展名
    public static final Property<Attachment> extendName = new Property<>(__INSTANCE, 7, 8, String.class, "extendName");

    @Override
    public Class<Attachment> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<Attachment>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Declared after the Property fields, so each one is already set when the array is built. Its
     * order follows their position values.
     */
    public static final Property<Attachment>[] __ALL_PROPERTIES = new Property[]{
            locId,
            urlId,
            url,
            size,
            name,
            type,
            localPath,
            extendName
    };

    @Override
    public Property<Attachment> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Must name the same field that is flagged as the id property and that AttachmentIdGetter
     * reads.
     */
    public static final Property<Attachment> __ID_PROPERTY = locId;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public IdGetter<Attachment> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<Attachment> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class AttachmentIdGetter implements IdGetter<Attachment> {
        @Override
        public long getId(Attachment object) {
            return object.getLocId();
        }
    }
}
