package com.velrorio.models;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * Describes a database table. Use on each model object.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModelTable {

    /**
     * An empty name is the default; the code here never substitutes another table name for it.
     */
    String name() default "";
}
