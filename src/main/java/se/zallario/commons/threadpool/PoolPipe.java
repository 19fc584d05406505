package se.zallario.commons.threadpool;

/**
 * Base interface for all pool "pipes". A pipe is something that you can put
 * tasks on to. Tasks are then handled by one or more worker threads.
 * 
 */
public interface PoolPipe {

  /**
   * Put new task on to the queue. This function blocks if there is no space
   * to add a new task at the time of calling.
   *
   */
  void put(Runnable run) throws InterruptedException, PipeClosedException;
} // PoolPipe
