package com.telvetra.org.codehaus.jackson.map.deser;

import com.telvetra.org.codehaus.jackson.map.BeanDescription;
import com.telvetra.org.codehaus.jackson.map.DeserializationConfig;

/**
 * Interface for objects that can provide appropriate {@link ValueInstantiator}
 * instances to deserializers.
 */
public interface ValueInstantiators
{
    /**
     * Method that can be called to locate a {@link ValueInstantiator} for given type.
     * If given default instantiator is null, it means that configured deserializer
     * class did not define a custom instantiator; otherwise caller expects that
     * instantiator returned (if non-null), should most likely base its actions on that.
     * 
     * @param config Deserialization configuration in use
     * @param beanDesc Additional information about Java type, including extracted
     *   creator and property information
     * @param defaultInstantiator Indicates default instantiator from deserializer type;
     *   may be null if not specified
     * 
     * @return ValueInstantiator to use, if any; otherwise null
     */
    public ValueInstantiator findValueInstantiator(DeserializationConfig config,
            BeanDescription beanDesc, ValueInstantiator defaultInstantiator);

    /*
    /**********************************************************************
    /* Base implementation
    /**********************************************************************
     */

    /**
     * Empty implementation can be sub-classed for convenience.
     */
    public static class Base implements ValueInstantiators
    {
        /**
         * Returning the given default unchanged means a subclass that overrides nothing leaves the
         * deserializer's own choice in place. That default may be null, and then null comes back.
         * Override this to wrap or replace the default, and return null only when no instantiator
         * should be used.
         */
        @Override
        public ValueInstantiator findValueInstantiator(DeserializationConfig config,
                BeanDescription beanDesc, ValueInstantiator defaultInstantiator) {
            // default implementation returns the given instantiator unchanged
            return defaultInstantiator;
        }
    }
}
