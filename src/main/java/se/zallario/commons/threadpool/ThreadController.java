package se.zallario.commons.threadpool;

/**
 * These objects manage the blocking retrieval of tasks from an {@link ExecutionQueue}.
 * A thread controller is responsible for picking tasks from the queue and executing
 * them on a {@link Thread} in some way.
 * 
 */
public interface ThreadController {

  /**
   * Initialize this thread controller. This is done after
   * construction but before any tasks executes.
   * 
   */
  public void init(ExecutionQueue queue);


  /**
   * Shut down this thread controller. This is done after
   * all tasks have finished.
   * 
   */
  public void destroy();
} // ThreadController
