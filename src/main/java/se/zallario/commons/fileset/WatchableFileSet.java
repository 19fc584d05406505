package se.zallario.commons.fileset;

/**
 * <p>Base interface for filesets who support listener architecture.
 * This means structural changes in the fileset is reported
 * to a listener object (registered in an implementation specific way).</p>
 */
public interface WatchableFileSet {

    /**
     * <p>Registers the listener to receive events from the fileset.</p>
     */
    public void addFileSetListener(FileSetListener listener);
    
    /**
     * <p>Removes the given listener.</p>
     */
    public void removeFileSetListener(FileSetListener listener);
}
