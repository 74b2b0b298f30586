/*
 * An immutable pairing of a name and a reflective Method, both set once in the constructor and
 * returned as given, with no null checks.
 */
package com.quanovex.devframework.rn.core.pojo;

import java.lang.reflect.Method;

/**
 * A bean getter and the field name it stands for (getName gives "name"), as cached by
 * NativeModuleUtils.
 */
public class BeanMethod {

    private final String fieldName;

    private final Method method;

    public BeanMethod(String fieldName, Method method) {
        this.fieldName = fieldName;
        this.method = method;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Method getMethod() {
        return method;
    }
}
