// Stand-in for ConfigLib 2 (de.exlll.configlib): the element class of a list, set or map field.
package de.exlll.configlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(java.lang.annotation.ElementType.FIELD)
public @interface ElementType {
    Class<?> value();
}
