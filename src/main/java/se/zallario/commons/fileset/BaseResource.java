package se.zallario.commons.fileset;

import java.io.IOException;

import se.zallario.commons.path.ContextPath;
import se.zallario.commons.path.Path;
import se.zallario.commons.resource.Resource;

/**
 * Base implementation of a Resource. A resource has an associated
 * file path (location in the filset structure). A resource has a
 * timestamp recording the creation (visitation) time of the resouce,
 * and a size measurement, counted in bytes. The size can be unknown
 * (-1). Subclasses must implement the getInputStream() and exists() methods.
 */
public abstract class BaseResource implements Resource {
    
    protected long visited;
    protected Path filePath;
    protected FileSetErrorHandler errorHandler;
    protected long size;

    /**
     * Initializes the resource data with all required values.
     */
    public BaseResource(Path filePath, 
                        long visited,
                        FileSetErrorHandler handler) {
        if (filePath == null) {
            throw new IllegalArgumentException("null file path");
        }
        this.errorHandler = handler;
        this.filePath = filePath;
        this.visited  = visited;
        // Size starts unknown, and nothing in this class assigns it afterwards.
        this.size    = -1;
    }

    /**
     * Convenience constructor for creating a resource with just a name
     * and with almost everything else set to reasonable default values.
     */
    public BaseResource(String filePath) {
        // The visited time is the moment of construction, and no error handler is installed.
        this(new ContextPath(filePath),
             System.currentTimeMillis(),
             null);
    }

    /**
     * @return the path of the resource
     */
    public Path getPath() {
        return filePath;
    }

    /**
     * @return the time the resource was visited
     */
    public long getVisitedTime() {
        return visited;
    }

    /**
     * @return the size in bytes, or -1 if unknown
     */
    public long getFileSize() {
        return size;
    }

    public boolean equals(Object o) {
        // Equality is the path's equality, and only another resource can be equal.
        return o instanceof BaseResource && filePath.equals(((BaseResource) o).filePath);
    }

    public int hashCode() {
        return filePath.hashCode();
    }

    /**
     * @return the error handler, or null if none is installed.
     */
    public FileSetErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * Sets the error handler.
     */
    public void setErrorHandler(FileSetErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Returns true if the resource actually exists. This can be
     * false if the underlying file or the archive holding the resource
     * no longer exists (that is, it has been deleted or corrupted).
     */
    public abstract boolean exists();

    /**
     * This always returns null, so callers can write "return (T) report(e)" with a cast. With no
     * handler installed, the exception is only printed.
     */
    protected Object report(IOException e) {
        FileSetErrorHandler handler = getErrorHandler();
        if (handler == null) {
            e.printStackTrace();
        } else {
            handler.handleError(e);
        }
        return null;
    }

    
}
