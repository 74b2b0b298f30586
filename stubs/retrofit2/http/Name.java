/*
 * Stand-in for retrofit2.http.Name, an addition the project's maker made to their own build of
 * Retrofit (no registry serves it): names a bean field as a request parameter. HttpClient reads it
 * at run time from declared fields (field.getAnnotation(Name.class).value()); an empty value keeps
 * the field name.
 */
package retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Name {
    String value() default "";
}
