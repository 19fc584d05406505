package com.telvetra.org.codehaus.jackson.map.annotate;

import com.telvetra.org.codehaus.jackson.annotate.JacksonAnnotation;
import com.telvetra.org.codehaus.jackson.map.jsontype.TypeIdResolver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation that can be used to define which
 * {@link com.telvetra.org.codehaus.jackson.map.jsontype.TypeIdResolver} to
 * use for annotated POJO type.
 *<p>
 * For further details, see definitions of:
 * <ul>
 * <li>{@link com.telvetra.org.codehaus.jackson.map.jsontype.TypeResolverBuilder}
 * <li>{@link com.telvetra.org.codehaus.jackson.map.jsontype.TypeIdResolver}
 *</ul>
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@JacksonAnnotation
public @interface JsonTypeIdResolver
{

    /**
     * Refers to resolver class to use.
     */
    Class<? extends TypeIdResolver> value();
}
