package com.ixvevik.player.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段注解
 */
@Target( { ElementType.FIELD })
@Retention(RetentionPolicy.CLASS)
public @interface FieldAnnotation {
}
