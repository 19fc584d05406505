package se.zallario.commons.threadpool;

/**
 * Exception thrown when writing to a pipe that is closed or otherwise unavailable.
 * 
 */
public class PipeClosedException  extends IllegalStateException {
  /**
   * Unchecked because it extends IllegalStateException, so callers are not forced to catch it.
   */
  private static final long serialVersionUID = 3906925694646039093L;

  /**
   * Create without any message
   */
  public PipeClosedException() {
  } // PipeClosedException
  
  
  /**
   * Create with message
   */
  public PipeClosedException(String msg) {
    super(msg);
  } // PipeClosedException
} // PipeClosedException
