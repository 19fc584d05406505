package com.telvetra.org.codehaus.jackson.map.jsontype;

import com.telvetra.org.codehaus.jackson.annotate.JsonTypeInfo;
import com.telvetra.org.codehaus.jackson.type.JavaType;

/**
 * Interface defining an object that is used for converting between Java
 * Class and type id embedded in JSON content. Instances are used for converting
 * values to type ids for write operations, and back to Java types for
 * reads (from JSON input to POJO).
 * 
 * @see com.telvetra.org.codehaus.jackson.map.jsontype.TypeResolverBuilder
 */
public interface TypeIdResolver
{
    /**
     * Method called before {@link #idFromValue} and related methods will be called,
     * to indicate type of Java object that type ids will be created for.
     * 
     * @param bt Type of values instances values of which are serialized or deserialized.
     */
    public void init(JavaType bt);
    
    /**
     * Method called to construct type identifier to used for given value.
     */
    public String idFromValue(Object value);
    
    /**
     * Alternate method that is called when type of value is specified.
     * 
     * @param value Value to determine type of
     * @param suggestedType Declared type (declared return type, field type or
     *   component type) declared for values
     */
    public String idFromValueAndType(Object value, Class<?> suggestedType);
    
    /**
     * Method that will convert given type identifier (type id) into
     * corresponding {@link JavaType}.
     */
    public JavaType typeFromId(String id);
    
    /**
     * Accessor for type of mechanism that this resolver uses to include
     * type information in JSON.
     */
    public JsonTypeInfo.Id getMechanism();
}
