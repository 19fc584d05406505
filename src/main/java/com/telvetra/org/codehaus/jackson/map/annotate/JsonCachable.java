package com.telvetra.org.codehaus.jackson.map.annotate;

import com.telvetra.org.codehaus.jackson.annotate.JacksonAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Simple marker annotation that is used to indicate that instances of
 * annotated class are cachable, meaning equality of two instances
 * indicates that they should always result in sameness of serialized
 * content. Typically an immutable type is cachable (but not necessarily
 * vice versa).
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@JacksonAnnotation
public @interface JsonCachable
{
    /**
     * Optional property that allows disabling behavior (defaults to 'true'; ie. annotation itself has effect).
     */
    public boolean value() default true;
}
