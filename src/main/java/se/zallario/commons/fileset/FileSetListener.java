package se.zallario.commons.fileset;

/**
 * Base interface for listeners of fileset events.
 * Objects implementing this interface can be registered with
 * a fileset in order to track it's internal state (such as structural changes,
 * resources being added or removed). Note that not all filesets notify
 * their listeners of any state, and it's the responsibility of
 * the user code to determine if the fileset implementation supports
 * this after adding a listener.
 */
public interface FileSetListener {

    /**
     * Receives an event from a fileset when/if something is changed
     * in the fileset structure.
     * @param event information of what happened, and to which resource.
     */
    public void receiveFileSetEvent(FileSetEvent event);
}
