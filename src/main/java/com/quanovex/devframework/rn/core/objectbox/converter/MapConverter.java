/*
 * Stores a Map property as a String column for ObjectBox, turning it into JSON text with
 * GsonUtils.toJson on write and parsing it back through GsonUtils.parseJson as a HashMap on read.
 */
package com.quanovex.devframework.rn.core.objectbox.converter;

import com.quanovex.devframework.common.utils.gson.GsonUtils;

import io.objectbox.converter.PropertyConverter;

import java.util.HashMap;
import java.util.Map;

public class MapConverter implements PropertyConverter<Map, String> {
    @Override
    public Map convertToEntityProperty(String databaseValue) {
        return GsonUtils.parseJson(databaseValue, HashMap.class);
    }

    @Override
    public String convertToDatabaseValue(Map entityProperty) {
        return GsonUtils.toJson(entityProperty);
    }
}
