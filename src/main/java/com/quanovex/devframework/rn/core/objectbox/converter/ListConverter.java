/*
 * Stores a List property as a String column for ObjectBox: writing passes the list to
 * GsonUtils.toJson, and reading parses the stored text back through GsonUtils.parseJson as an
 * ArrayList.
 */
package com.quanovex.devframework.rn.core.objectbox.converter;

import com.quanovex.devframework.common.utils.gson.GsonUtils;

import io.objectbox.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

public class ListConverter implements PropertyConverter<List, String> {
    @Override
    public List convertToEntityProperty(String databaseValue) {
        return GsonUtils.parseJson(databaseValue, ArrayList.class);
    }

    @Override
    public String convertToDatabaseValue(List entityProperty) {
        return GsonUtils.toJson(entityProperty);
    }
}
