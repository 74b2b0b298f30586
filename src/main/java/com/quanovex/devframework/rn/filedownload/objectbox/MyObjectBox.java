/*
 * Describes the schema of the single Attachment entity to ObjectBox and returns a store builder
 * that knows it. builder() passes the model bytes from getModel() to BoxStoreBuilder and registers
 * Attachment_.__INSTANCE, whose entity and property ids must agree with the ones written here.
 */
package com.quanovex.devframework.rn.filedownload.objectbox;

import com.quanovex.devframework.rn.filedownload.objectbox.data.Attachment_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Attachment_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last-entity pair must repeat the id pair given to Attachment in
        // buildEntityAttachment. With no indexes or relations, their last ids stay 0.
        modelBuilder.lastEntityId(1, 7914084725310992978L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        buildEntityAttachment(modelBuilder);

        return modelBuilder.build();
    }


    private static void buildEntityAttachment(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("Attachment");
        // lastPropertyId repeats the pair of extendName, which has the highest property id (8).
        // Adding a property means raising this to the new property's pair.
        entityBuilder.id(1, 7914084725310992978L).lastPropertyId(8, 4206430879681606557L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        // The ID flag makes locId the entity's key, matching Attachment_.__ID_PROPERTY.
        entityBuilder.property("locId", PropertyType.Long).id(1, 7637339964921568624L).
                flags(PropertyFlags.ID);

        entityBuilder.property("urlId", PropertyType.String).id(2, 4367851710060978685L);

        entityBuilder.property("url", PropertyType.String).id(3, 1480693191780597099L);

        // size is written as a primitive long by AttachmentCursor, so it is marked not null. The
        // string properties may be absent.
        entityBuilder.property("size", PropertyType.Long).id(4, 2187063635841466589L).
                flags(PropertyFlags.NOT_NULL);

        entityBuilder.property("name", PropertyType.String).id(5, 6978469720511017304L);

        entityBuilder.property("type", PropertyType.String).id(6, 8009153879379613913L);

        entityBuilder.property("localPath", PropertyType.String).id(7, 1564433166142361662L);

        entityBuilder.property("extendName", PropertyType.String).id(8, 4206430879681606557L);

        entityBuilder.entityDone();
    }

}
