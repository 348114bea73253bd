/*
 * Marks a field as a table column, giving its key name, a type code from Types, and primary and
 * not-null flags.
 */
package com.velrorio.models;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets reflection see it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ModelColumn {
    interface Types {
        int INTEGER = 0;
        int TEXT = 1;
        int LONG = 2;
        int FLOAT = 3;
    }

    String name() default "";
    int type() default Types.INTEGER;
    boolean isPrimary() default false;
    boolean isNotNull() default false;
}
