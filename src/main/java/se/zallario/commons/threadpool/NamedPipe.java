package se.zallario.commons.threadpool;

/**
 * An extension to {@link PoolPipe} allowing tasks to be put in pools by name.
 * 
 */
public interface NamedPipe extends PoolPipe {

  /**
   * Put new task on to the queue with the specified name.
   * This function blocks if there is no space to add a new task at
   * the time of calling.
   * 
   */
  void put(String name, Runnable run) throws InterruptedException, PipeClosedException;
} // NamedPipe
