package com.quanovex.devframework.rn.core.objectbox;

import com.quanovex.devframework.rn.core.objectbox.cache.DataCache_;
import com.quanovex.devframework.rn.core.objectbox.cache.UploadResourceCache_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /** Returns a builder to create the BoxStore. */
    public static BoxStoreBuilder builder() {
        // Both entity infos must be registered so each Box can find its cursor factory and
        // property metadata.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        
        builder.entity(DataCache_.__INSTANCE); // 1
        builder.entity(UploadResourceCache_.__INSTANCE); // 2

        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();

        // Entity ids 1 and 2 are in use; 3 is the last one handed out, so a new entity gets 4.
        modelBuilder.lastEntityId(3, 6486364854479714343L);
        
        modelBuilder.lastIndexId(0, 0L);
        
        modelBuilder.lastRelationId(0, 0L);

        // Each entity's ids and UIDs must match those in its generated info class.
        buildEntityDataCache(modelBuilder); // 1
        buildEntityUploadResourceCache(modelBuilder); // 2

        return modelBuilder.build();
    }

    private static void buildEntityDataCache(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DataCache");
        // The last property id is 8 (jsonData). Id 3 is absent, so it stays retired and the next
        // property takes 9.
        entityBuilder.id(2, 8032705396522506200L).lastPropertyId(8, 4164040696534563729L);
        entityBuilder.flags(1);

        // Type 6 is long and 9 is String. Property flag 1 marks the id property.
        entityBuilder.property("id", 6).id(1, 7747868876004409117L).flags(1);
        entityBuilder.property("key", 9).id(2, 6862814317138939633L);
        entityBuilder.property("domain", 9).id(6, 5517655777583647850L);
        entityBuilder.property("jsonData", 9).id(8, 4164040696534563729L);
        // Type 10 is Date, stored as epoch milliseconds.
        entityBuilder.property("createTime", 10).id(4, 4365579052991896263L);
        entityBuilder.property("updateTime", 10).id(7, 6387257619123596104L);
        entityBuilder.property("expireTime", 10).id(5, 8405623311114318234L);

        entityBuilder.entityDone();
    }

    private static void buildEntityUploadResourceCache(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UploadResourceCache");
        entityBuilder.id(1, 30819577788527663L).lastPropertyId(5, 591839474656178739L);
        entityBuilder.flags(1);

        entityBuilder.property("id", 6).id(1, 3469093603390422678L).flags(1);
        entityBuilder.property("pathId", 9).id(2, 1120682631261836214L);
        entityBuilder.property("path", 9).id(3, 6966009891852842537L);
        entityBuilder.property("resource", 9).id(4, 6013957164161870397L);
        entityBuilder.property("createTime", 10).id(5, 591839474656178739L);

        entityBuilder.entityDone();
    }

}
