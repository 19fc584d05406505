package com.telvetra.org.codehaus.jackson.map.annotate;

import com.telvetra.org.codehaus.jackson.annotate.JacksonAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotation similar to {@link JacksonAnnotation} that is used for
 * indicating that a concrete implementation class used for implementing one
 * of Jackson core abstractions (interfaces or abstract classes)
 * is considered part of standard or default handling of implementation;
 * as opposed to being added explicitly to override other handling.
 *
 * @see JacksonAnnotation
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@JacksonAnnotation
public @interface JacksonStdImpl { }
