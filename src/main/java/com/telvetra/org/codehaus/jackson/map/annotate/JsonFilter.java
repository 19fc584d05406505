package com.telvetra.org.codehaus.jackson.map.annotate;

import com.telvetra.org.codehaus.jackson.annotate.JacksonAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation that can be used to indicate a {@link com.telvetra.org.codehaus.jackson.map.ser.FilterProvider}
 * to use for locating a filter object to pass in during serialization
 * process, when a POJO serialized to a JSON Object is handled.
 *
 * <p>
 * Filter is looked up by an unique identifier; actual instance is reused for
 * duration of serialization operation.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@JacksonAnnotation
public @interface JsonFilter
{
    /**
     * Logical id used to lookup filter instance to use; actual lookup
     * method depends on {@link com.telvetra.org.codehaus.jackson.map.ser.FilterProvider}
     * implementation.
     */
    public String value();
}
