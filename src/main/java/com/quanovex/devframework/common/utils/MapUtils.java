/*
 * Reads typed values out of a raw Map by key, returning a caller default when the key is missing
 * or maps to null. The numeric getters convert Number values directly and hand any other value's
 * text to NumberUtils. getString turns whole-valued numbers such as 5.0 into "5". The collection
 * getters cast or wrap values without checking element types. The map itself must not be null,
 * since each getter calls map.get first.
 */
package com.quanovex.devframework.common.utils;

import com.quanovex.devframework.common.utils.lang3.BooleanUtils;
import com.quanovex.devframework.common.utils.lang3.math.NumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MapUtils {

    /**
     * Matches an optional sign, digits, a dot and only zeros after it: "5.0", "-12.00" and ".0"
     * match, while "5.5" and "5" do not.
     */
    private static Pattern intPattern = Pattern.compile("^[-\\+]?[\\d]*\\.0*$");

    public static boolean getBoolean(Map map,String key){
        return getBoolean(map,key,false);
    }
    /**
     * A Boolean is returned as is; any other non-null value is judged from its toString text by
     * BooleanUtils.toBoolean.
     */
    public static boolean getBoolean(Map map,String key,boolean defaultValue){
        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (boolean) value;
        }

        return BooleanUtils.toBoolean(value.toString());
    }
    public static double getDouble(Map map,String key){
        return getDouble(map,key,0.0);
    }
    /**
     * Any Number converts through doubleValue; other values are parsed from their text, with
     * defaultValue passed on to NumberUtils as well.
     */
    public static double getDouble(Map map,String key,double defaultValue){
        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return NumberUtils.toDouble(value.toString(),defaultValue);

    }
    public static float getFloat(Map map,String key){
        return getFloat(map,key,0.0f);
    }
    public static float getFloat(Map map,String key,float defaultValue){
        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        return NumberUtils.toFloat(value.toString(),defaultValue);

    }
    public static int getInt(Map map,String key){
        return getInt(map,key,0);
    }
    /**
     * Number values narrow through intValue, which truncates: a Double 3.9 gives 3.
     */
    public static int getInt(Map map,String key,int defaultValue){
        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return NumberUtils.toInt(value.toString(),defaultValue);
    }
    public static long getLong(Map map,String key){
        return getLong(map,key,0);
    }
    public static long getLong(Map map, String key, long defaultValue){
        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return NumberUtils.toLong(value.toString(),defaultValue);
    }
    public static short getShort(Map map, String key){
        return getShort(map,key, (short) 0);
    }
    /**
     * shortValue keeps the low 16 bits: an Integer 70000 gives 70000 - 65536 = 4464.
     */
    public static short getShort(Map map, String key, short defaultValue){
        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).shortValue();
        }
        return NumberUtils.toShort(value.toString(),defaultValue);
    }
    public static String getString(Map map, String key){
        return getString(map,key, "");
    }
    /**
     * Only Number values whose text fits intPattern go through longValue. So Double 5.0 yields
     * "5", while Double 5.5 and Integer 5 keep their own text, "5.5" and "5".
     */
    public static String getString(Map map, String key,String defaultValue){
        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number && intPattern.matcher(value.toString()).matches()) {
            return String.valueOf(((Number) value).longValue());
        }
        return value.toString();
    }

    public static  <T> T get(Map map,String key){
        return get(map,key,null);
    }
    /**
     * The cast to T is unchecked, so a value of the wrong type passes here and fails with
     * ClassCastException where the caller uses it as T.
     */
    public static  <T> T get(Map map,String key,T defaultValue){
        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }

        return (T) value;
    }

    public static  <T> T[] getArray(Map map,String key){
        return getArray(map,key,null);
    }
    /**
     * An array value is cast and returned as is; any other value is wrapped into a one-element
     * Object[] holding it.
     */
    public static  <T> T[] getArray(Map map,String key,T[] defaultValue){

        Object value = map.get(key);

        if (value == null) {
            return defaultValue;
        }

        if (value.getClass().isArray()) {
            return (T[]) value;
        }

        return (T[]) Arrays.asList(value).toArray();
    }
    public static  <T> List<T> getList(Map map,String key){
        return getList(map,key,null);
    }
    @SuppressWarnings("all")
    public static  <T> List<T> getList(Map map,String key,List<T> defaultValue){

        Object value = map.get(key);

        if (value == null) {
            return defaultValue;
        }

        // An object array gives a list of its elements.
        if (value.getClass().isArray()) {
            // A primitive array such as int[] is not an Object[], so it goes to
            // Arrays.asList(value) and yields a one-element list holding the array itself. Lists
            // from Arrays.asList are fixed-size and backed by the array, so set writes through and
            // add or remove throw UnsupportedOperationException.
            return (List<T>) (value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value));
        }

        // A List is returned itself, not copied, so changes to it change the map's value.
        if (value instanceof List) {
            return (List<T>) value;
        }

        // Other collections, such as a Set, are copied into a new ArrayList in their iteration
        // order.
        if (value instanceof Collection) {
            List<T> rs = new ArrayList<>();
            rs.addAll((Collection<? extends T>) value);
            return rs;
        }
        // Any other non-null value, a String for example, gives defaultValue rather than a
        // one-element list.
        return defaultValue;
    }
    public static Map getMap(Map map, String key){
        return getMap(map,key,null);
    }
    public static Map getMap(Map map, String key, Map defaultValue){

        Object value = map.get(key);

        if (value == null) {
            return defaultValue;
        }

        // A non-Map value gives defaultValue, the same as a missing key.
        if (value instanceof Map) {
            return (Map) value;
        }

        return defaultValue;
    }
}
