package se.zallario.commons.threadpool;

import java.util.LinkedList;

/**
 * An implementation of an {@link ExecutionPipe} that does not internally manage threads.
 * 
 */
public class DefaultPipe implements ExecutionPipe {
  private Object lock = new Object();
  /**
   * A null list means the pipe is closed or not yet initialized. Every method takes the lock
   * before reading it.
   */
  private LinkedList<Runnable> list;
  
  
  /**
   * Put new task on to the queue.
   * 
   */
  public void put(Runnable run) throws PipeClosedException {
    synchronized(lock) {
      if(list == null) {
        throw new PipeClosedException("execution pipe closed");
      } // if
      
      // Tasks are added at the head and removed from the tail, so they run in first-in, first-out
      // order.
      list.addFirst(run);
      // One task needs only one waiting poller woken.
      lock.notify();
    } // synchronized
  } // put


  /**
   * Initialize this queue.
   * 
   */
  public void init() {
    synchronized(lock) {
      if(list != null) {
        throw new IllegalStateException("already initialized");
      } // if
      
      list = new LinkedList<>();
    } // synchronized
  } // init


  /**
   * Shut down and clean up this queue.
   * 
   */
  public void destroy() {
    synchronized(lock) {
      if(list == null) {
        throw new IllegalStateException("not initialized");
      } // if
      
      list.clear();
      list = null;
      // wake every waiting poller so each sees the closed pipe
      lock.notifyAll();
    } // synchronized
  } // destroy


  /**
   * Get the next task on queue, blocking until one is available.
   * 
   */
  public Runnable poll() throws InterruptedException, PipeClosedException {
    synchronized(lock) {
      while(true) {

        // Checked again after each wakeup, so a poller blocked during destroy() throws instead of
        // waiting forever.
        if(list == null) {
          throw new PipeClosedException("execution pipe closed");
        } // if
        
        if(list.size() > 0) {
          return list.removeLast();
        } // if
        
        lock.wait();
      } // while
    } // synchronized
  } // poll


  /**
   * Get the next task on queue, or <tt>null</tt> if there is none.
   * 
   */
  public Runnable take() throws PipeClosedException {
    synchronized(lock) {

      if(list == null) {
        throw new PipeClosedException("execution pipe closed");
      } // if
      
      if(list.size() == 0) {
        return null;
      } // if
      
      return list.removeLast();
    } // synchronized    
  } // take

  
  /** Get the size of this pipe */
  public int size() {
    synchronized(lock) {
      return (list == null ? 0 : list.size());
    } // synchronized
  } // size
  
} // DefaultPipe
