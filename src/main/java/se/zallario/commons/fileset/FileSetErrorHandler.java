package se.zallario.commons.fileset;

/**
 * <p> A filesets error handler interface which executes when
 * an exception occurs during fileset operation.</p>
 */
public interface FileSetErrorHandler {

    /**
     * <p>Receives an exception from the fileset.</p>
     */
    public void handleError(Exception e);
}
