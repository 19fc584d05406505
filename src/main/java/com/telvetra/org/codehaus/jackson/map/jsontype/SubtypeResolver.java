package com.telvetra.org.codehaus.jackson.map.jsontype;

import com.telvetra.org.codehaus.jackson.map.AnnotationIntrospector;
import com.telvetra.org.codehaus.jackson.map.MapperConfig;
import com.telvetra.org.codehaus.jackson.map.introspect.AnnotatedClass;
import com.telvetra.org.codehaus.jackson.map.introspect.AnnotatedMember;

import java.util.Collection;

/**
 * API used to register {@link NamedType}s, and to discover optional
 * <code>NamedType</code>s for a class.
 */
public abstract class SubtypeResolver
{
    /*
    /**********************************************************
    /* Registration methods
    /**********************************************************
     */    
    
    /**
     * Method for registering specified physical and logical type names,
     * such that names (logical) can be used
     * if actual type names are either omitted, or are overridden by
     * annotations.
     */
    public abstract void registerSubtypes(NamedType... types);

    /**
     * Method for registering specified subclasses as subtypes.
     */
    public abstract void registerSubtypes(Class<?> ... subclasses);

    /*
    /**********************************************************
    /* Discovery methods
    /**********************************************************
     */
    
    /**
     * Method called to find subtypes that have been registered for given
     * base type, when considering given member property.
     */
    public abstract Collection<NamedType> collectAndResolveSubtypes(AnnotatedMember property,
            MapperConfig<?> config, AnnotationIntrospector ai);

    /**
     * Method called to find subtypes that have been registered for given
     * annotated class.
     */
    public abstract Collection<NamedType> collectAndResolveSubtypes(AnnotatedClass type,
            MapperConfig<?> config, AnnotationIntrospector ai);
}
