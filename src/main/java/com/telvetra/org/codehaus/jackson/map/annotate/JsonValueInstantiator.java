package com.telvetra.org.codehaus.jackson.map.annotate;

import com.telvetra.org.codehaus.jackson.annotate.JacksonAnnotation;
import com.telvetra.org.codehaus.jackson.map.deser.ValueInstantiator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for indicating specific {@link ValueInstantiator} to use with
 * a POJO class.
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@JacksonAnnotation
public @interface JsonValueInstantiator
{
    /**
     * Refers to instantiator class to use.
     */
    Class<? extends ValueInstantiator> value();
}
