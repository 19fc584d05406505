/*
 * Checks that the relocated Jackson copy applies its own JsonRootName and JsonFilter: one mapper
 * wraps a bean in its root name, and a filtered writer drops the properties the filter does not
 * keep.
 */
package com.telvetra.org.codehaus.jackson.map.annotate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.telvetra.org.codehaus.jackson.map.ObjectMapper;
import com.telvetra.org.codehaus.jackson.map.SerializationConfig;
import com.telvetra.org.codehaus.jackson.map.ser.impl.SimpleBeanPropertyFilter;
import com.telvetra.org.codehaus.jackson.map.ser.impl.SimpleFilterProvider;

class RelocatedAnnotationsTest {

    /**
     * With no import, these annotations resolve to this test's own relocated annotate package.
     */
    @JsonRootName("pt")
    public static class Point {
        public int x = 1;
    }

    @JsonFilter("only-y")
    public static class Pair {
        public int x = 1;
        public int y = 2;
    }

    @Test
    void relocatedMapperHonoursTheAnnotations() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(SerializationConfig.Feature.WRAP_ROOT_VALUE, true);
        assertEquals("{\"pt\":{\"x\":1}}", mapper.writeValueAsString(new Point()));
        SimpleFilterProvider filters = new SimpleFilterProvider()
                .addFilter("only-y", SimpleBeanPropertyFilter.filterOutAllExcept("y"));
        // A fresh mapper is used so that root wrapping does not apply; the filter keeps only y, so
        // x is dropped.
        assertEquals("{\"y\":2}", new ObjectMapper().writer(filters).writeValueAsString(new Pair()));
    }
}
