package se.zallario.commons.threadpool;

/**
 * Used for picking tasks out of a queue. Tasks may be added to a queue linked to a
 * worker pool or to a function pipe of some kind.
 * 
 */
public interface ExecutionQueue {

  /**
   * Initialize this queue.
   * 
   */
  public void init();


  /**
   * Shut down and clean up this queue.
   * 
   */
  public void destroy() throws InterruptedException;

  
  /** Get the size of this pipe */
  public int size();

  /**
   * Get the next task on queue. If there are no tasks available then
   * block until one is put on the queue.
   * 
   */
  public Runnable poll() throws InterruptedException, PipeClosedException;


  /**
   * Get the next task on queue. If there are no tasks available
   * then return <tt>null</tt> immediately.
   * 
   */
  public Runnable take() throws PipeClosedException;
  
} // ExecutionQueue
