/*
 * Builds the ObjectBox model for the two cache entities, DataCache and UploadResourceCache, and
 * hands it to a BoxStoreBuilder. builder() first gets the serialized model from getModel(), then
 * registers each entity's generated info object, so the model and the registered entities must
 * describe the same types. getModel() records the last-used entity, index and relation IDs, then
 * declares each entity's properties as (id, uid) pairs before serializing. Callers take the
 * returned builder and finish building the store.
 */
package com.quanovex.devframework.rn.core.objectbox;

import com.quanovex.devframework.rn.core.objectbox.cache.DataCache_;
import com.quanovex.devframework.rn.core.objectbox.cache.UploadResourceCache_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

public class MyObjectBox {

    /** Returns a builder to create the BoxStore. */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        
        // Each entity declared in getModel() needs its matching info instance registered here, or
        // the store cannot map that entity class.
        builder.entity(DataCache_.__INSTANCE);
        builder.entity(UploadResourceCache_.__INSTANCE);

        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();

        // The two entities use IDs 1 and 2, but the last entity ID is 3, so any entity added to
        // this model must take an ID above 3 with a new uid.
        modelBuilder.lastEntityId(3, 6486364854479714343L);
        
        // Zero for both the index and relation IDs matches the model, which declares no indexes
        // and no relations.
        modelBuilder.lastIndexId(0, 0L);
        
        modelBuilder.lastRelationId(0, 0L);

        buildEntityDataCache(modelBuilder);
        buildEntityUploadResourceCache(modelBuilder);

        return modelBuilder.build();
    }

    private static void buildEntityDataCache(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DataCache");
        // The last-property pair (8, uid) must equal jsonData's pair below, the highest property
        // ID in this entity; IDs 1, 2 and 4 to 8 are in use.
        entityBuilder.id(2, 8032705396522506200L).lastPropertyId(8, 4164040696534563729L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        // The Long "id" flagged ID is the object ID that put() fills in.
        entityBuilder.property("id", PropertyType.Long).id(1, 7747868876004409117L).flags(PropertyFlags.ID);
        entityBuilder.property("key", PropertyType.String).id(2, 6862814317138939633L);
        entityBuilder.property("domain", PropertyType.String).id(6, 5517655777583647850L);
        entityBuilder.property("jsonData", PropertyType.String).id(8, 4164040696534563729L);
        entityBuilder.property("createTime", PropertyType.Date).id(4, 4365579052991896263L);
        entityBuilder.property("updateTime", PropertyType.Date).id(7, 6387257619123596104L);
        entityBuilder.property("expireTime", PropertyType.Date).id(5, 8405623311114318234L);

        entityBuilder.entityDone();
    }

    private static void buildEntityUploadResourceCache(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UploadResourceCache");
        // The last-property pair equals createTime's (5, uid), the highest of the five property
        // IDs here.
        entityBuilder.id(1, 30819577788527663L).lastPropertyId(5, 591839474656178739L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("id", PropertyType.Long).id(1, 3469093603390422678L).flags(PropertyFlags.ID);
        entityBuilder.property("pathId", PropertyType.String).id(2, 1120682631261836214L);
        entityBuilder.property("path", PropertyType.String).id(3, 6966009891852842537L);
        entityBuilder.property("resource", PropertyType.String).id(4, 6013957164161870397L);
        entityBuilder.property("createTime", PropertyType.Date).id(5, 591839474656178739L);

        entityBuilder.entityDone();
    }

}
