package com.telvetra.org.codehaus.jackson.map.annotate;

import com.telvetra.org.codehaus.jackson.annotate.JacksonAnnotation;
import com.telvetra.org.codehaus.jackson.map.jsontype.TypeResolverBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation that can be used to define which
 * {@link com.telvetra.org.codehaus.jackson.map.jsontype.TypeResolverBuilder} to
 * use for annotated POJO type.
 *
 * @see com.telvetra.org.codehaus.jackson.map.jsontype.TypeResolverBuilder
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@JacksonAnnotation
public @interface JsonTypeResolver
{

    /**
     * Refers to builder class to use.
     */
    Class<? extends TypeResolverBuilder<?>> value();
}
