package com.telvetra.util.lock;

/**
 * <code>MBean</code> interface for {@link InternalReadWriteLock}.
 */
public interface InternalReadWriteLockMBean {

    /**
     * Get number of waiting threads. Same as the summary of readers and writers.
     * @return number of waiting threads
     */
    public int getWaitingThreads();
    
    /**
     * Get number of waiting readers.
     * @return number of waiting readers
     */
    public int getWaitingReaders();
    
    /**
     * Get number of active readers.
     * 
     * @return number of active readers
     */
    public int getActiveReaders();
    
    /**
     * Get number of waiting writers.
     * 
     * @return number of waiting writers
     */
    public int getWaitingWriters();
    
    /**
     * Whether there is currently a write lock or not.
     * 
     * @return true if there is a write lock
     */
    public boolean isWriteLocked();
    
    /**
     * Dump debug information regarding the current lock. Prints with
     * <code>System.out</code>. 
     */
    public void dumpLockDebugInfo();
    
    /**
     * Generate the same debug info with <code>dumpLockDebugInfo</code>,
     * but return it as a <code>String</code> instead.
     * 
     * @return debug output string
     */
    public String printLockDebugInfo();
}
