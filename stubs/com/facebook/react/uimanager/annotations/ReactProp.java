/*
 * Stand-in for React Native's ReactProp: marks a view manager setter (view, value) for the JS prop
 * name(). The UI manager calls it with the prop's value; a null value gives a primitive parameter
 * the default here.
 */
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {

    /**
     * React Native's ReactProp also has customType (Color, for example), which this stub lacks.
     */
    String name();

    boolean defaultBoolean() default false;

    int defaultInt() default 0;

    float defaultFloat() default 0.0f;

    double defaultDouble() default 0.0;
}
