package se.zallario.commons.resource;

import se.zallario.commons.util.NestedRuntimeException;

/**
 * Error for escalating unexpected conditions that occur when
 * processing resources.
 * 
 */
public class ResourceError extends NestedRuntimeException {

  /**
   * Fixed so the serialized form stays compatible across builds.
   */
  private static final long serialVersionUID = 3256728372691482674L;


  /**
   * Create an exception.
   * 
   */
  public ResourceError() { }
  

  /**
   * Create an exception with the given message.
   * 
   */
  public ResourceError(String msg) {
    super(msg);
  } // ResourceError
  

  /**
   * Create an exception with the given cause.
   * 
   */
  public ResourceError(Throwable th) {
    // Unchecked, so I/O failures can pass through interfaces and privileged actions that declare
    // no checked exceptions.
    super(th);
  } // ResourceError
  

  /**
   * Create an exception with the given message and cause.
   * 
   */
  public ResourceError(String msg, Throwable error) {
    super(msg, error);
  } // ResourceError

} // ResourceError
