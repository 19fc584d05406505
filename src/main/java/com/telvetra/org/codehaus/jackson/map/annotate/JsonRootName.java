package com.telvetra.org.codehaus.jackson.map.annotate;

import com.telvetra.org.codehaus.jackson.annotate.JacksonAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for defining "root name" to use for annotated type; needed when
 * using {@link com.telvetra.org.codehaus.jackson.map.SerializationConfig.Feature#WRAP_ROOT_VALUE}
 * and {@link com.telvetra.org.codehaus.jackson.map.DeserializationConfig.Feature#UNWRAP_ROOT_VALUE}.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@JacksonAnnotation
public @interface JsonRootName
{
    /**
     * Logical name of root value.
     */
    public String value();
}
