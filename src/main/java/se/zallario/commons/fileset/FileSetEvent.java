package se.zallario.commons.fileset;

import se.zallario.commons.resource.Resource;

/**
 * Event object for sending event information from a fileset
 * to it's listeners (registered objects implementing FileSetListener).
 */
public class FileSetEvent {

    /** Constant for a resource change event */
    public static final int RESOURCE_CHANGED = 1; 

    /** Constant for a resource removed event */
    public static final int RESOURCE_REMOVED = 2; 

    /** Constant for a resource created event */
    public static final int RESOURCE_ADDED   = 3; 

    /** Constant for a structural change event */
    public static final int STRUCTURAL_CHANGE = 5; 

    private int type;
    private FileSet source;
    private Resource resource;

    /** Initializes event object */
    public FileSetEvent(int type, FileSet source, Resource resource) {
        // Only the bounds 1 and 5 are checked, so 4 is accepted even though no constant names it.
        if (type < RESOURCE_CHANGED || type > STRUCTURAL_CHANGE)
            throw new IllegalArgumentException("illegal event type: " +
                                               type);
        // A null resource is allowed, but a null source is rejected.
        if (source == null)
            throw new IllegalArgumentException("null source passed to " +
                                               "event constructor");
        // All fields are set once here and never changed, so an event can be shared across
        // listeners.
        this.resource = resource;
        this.source = source;
        this.type   = type;
    }

    /** Creates new event object with null resource */
    public FileSetEvent(int type, FileSet source) {
        this(type, source, null);
    }

    /**
     * @return the type of event (use the compile time constants)
     */
    public int getType() {
        return this.type;
    }

    /**
     * @return the file set causing the event
     */
    public FileSet getSource() {
        return this.source;
    }

    /**
     * @return the resource causing the event (may be null)
     */
    public Resource getResource() {
        return this.resource;
    }

    
}
