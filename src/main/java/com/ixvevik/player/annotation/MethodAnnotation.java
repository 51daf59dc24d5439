/*
 * Method marker with an optional string value defaulting to empty; it is kept in class files but
 * is not visible through runtime reflection.
 */
package com.ixvevik.player.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法注解
 */

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface MethodAnnotation {
	String value() default "";

}
