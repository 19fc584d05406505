/*
 * Builds a read-write lock on a ReentrantReadWriteLock subclass, hands out wrapped read and write
 * locks, and can expose itself as a JMX MBean under a caller-given name. The read wrapper is kept
 * as a field so the debug report can list threads currently holding read locks, which the
 * underlying lock does not expose. Both debug methods share one report builder that lists counts,
 * then the write owner, holding readers, waiting writers and waiting readers, each with a stack
 * trace.
 */
package com.telvetra.util.lock;

import java.lang.management.ManagementFactory;
import java.util.Collection;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * Internal read write lock implementation.
 * This is not part of the public API.
 */
public class InternalReadWriteLock implements LimitedReadWriteLock, InternalReadWriteLockMBean {
    
    /**
     * Separates report lines and the stack frames of each thread.
     */
    private static final String NL = System.getProperty("line.separator"); 
    
    private static final String TAB = "\t";
    
    private final InternalReentrantLock wrapped;
    
    private final DebugLock readLock;
    
    private final LimitedLock writeLock;
    
    private final String jmxName;

     /**
      * ReadWriteLockFactory.newLock calls this; a null jmxName skips JMX registration.
      */
     InternalReadWriteLock(boolean fair, boolean bypassTicket581, String jmxName) {
        this.wrapped = new InternalReentrantLock(fair);
        // With the flag set, Ticket581Lock takes the underlying read lock only on a thread's first
        // hold; otherwise DebugLock counts holds per thread and records holder threads.
        if (bypassTicket581) {
            this.readLock = new Ticket581Lock(wrapped.readLock());
        } else {
            this.readLock = new DebugLock(wrapped.readLock());
        }
        this.writeLock = new InternalLock(wrapped.writeLock());
        // jmxName must be assigned before mountJmx, which reads it, so registration is the last
        // step.
        this.jmxName = jmxName;
        mountJmx();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public LimitedLock readLock() {
        return readLock;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LimitedLock writeLock() {
        return writeLock;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getActiveReaders() {
        // Counts read holds, not threads, so one thread holding the read lock twice adds two.
        return wrapped.getReadLockCount();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getWaitingReaders() {
        // The queued collections are snapshots and may be stale as soon as they are returned.
        return wrapped.getQueuedReaderThreads().size();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getWaitingThreads() {
        return wrapped.getQueuedThreads().size();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getWaitingWriters() {
        return wrapped.getQueuedWriterThreads().size();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isWriteLocked() {
        return wrapped.isWriteLocked();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void dumpLockDebugInfo() {
        // Output goes to standard out, not to the logger.
        StringBuilder b = new StringBuilder();
        getLockInfo(b);
        System.out.println(b);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String printLockDebugInfo() {
        StringBuilder b = new StringBuilder();
        getLockInfo(b);
        return b.toString();
    }
    
    private void mountJmx() {
        if (jmxName == null) {
            return;
        }
        try {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName monitorName = new ObjectName("com.telvetra.locks:type=ReentrantReadWriteLock,id=" + jmxName);
            // When the name is already taken, the earlier MBean stays registered, this lock is
            // not, and only a warning is logged.
            if (!mbs.isRegistered(monitorName)) {
                mbs.registerMBean(this, monitorName);
            } else {
                Logger.getLogger(getClass()).warn("Failed to mount mbean, a lock with the same name is already mounted: " + jmxName);
            }
        } catch (Exception e) {
            // Registration errors, such as a jmxName that makes an invalid ObjectName, are logged
            // and never thrown, so the lock is still usable.
            Logger.getLogger(getClass()).error("Failed to mount mbean", e);
        }
    }
    
    private void getLockInfo(StringBuilder b) {
        b.append(" !!! Start lock debug for: " + jmxName).append(NL);
        b.append(" !!! Active readers: " + getActiveReaders()).append(NL);
        b.append(" !!! Waiting readers: " + getWaitingReaders()).append(NL);
        b.append(" !!! Has write lock: " + isWriteLocked()).append(NL);
        b.append(" !!! Waiting writers: " + getWaitingWriters()).append(NL);
        b.append("").append(NL);
        // Null when no thread holds the write lock, and that section is then left out.
        Thread owner = wrapped.getOwner();
        if (owner != null) {
            b.append("Holding writer: " + toString(owner)).append(NL);
            b.append("").append(NL);
        }
        // Reader holders come from the wrapper's own tracking, since ReentrantReadWriteLock has no
        // accessor for them.
        for (Thread th : readLock.getActiveThreads()) {
            b.append("Holding reader: " + toString(th)).append(NL);
            b.append("").append(NL);
        }
        for (Thread th : wrapped.getQueuedWriterThreads()) {
            b.append("Waiting writer: " + toString(th)).append(NL);
            b.append("").append(NL);
        }
        for (Thread th : wrapped.getQueuedReaderThreads()) {
            b.append("Waiting reader: " + toString(th)).append(NL);
            b.append("").append(NL);
        }
        b.append(" !!! End lock debug for: " + jmxName);
    }
    
    private String toString(Thread th) {
        StringBuilder b = new StringBuilder(th.toString());
        StackTraceElement[] elements = th.getStackTrace();
        // A thread that has ended may give an empty trace, so only its name line is printed.
        if (elements != null) {
            for (StackTraceElement e : elements) {
                b.append(NL).append(TAB).append(e.toString());
            }
        }
        return b.toString();
    }
    
    /**
     * Overrides the protected queue and owner accessors so this class, in another package from
     * ReentrantReadWriteLock, can call them on the wrapped lock.
     */
    private static class InternalReentrantLock extends ReentrantReadWriteLock {

        /**
         * Required because ReentrantReadWriteLock is Serializable.
         */
        private static final long serialVersionUID = 7462382181261379018L;

        private InternalReentrantLock(boolean fair) {
            super(fair);
        }

        @Override
        protected Collection<Thread> getQueuedThreads() {
            return super.getQueuedThreads();
        }
        
        @Override
        protected Collection<Thread> getQueuedReaderThreads() {
            return super.getQueuedReaderThreads();
        }
        
        @Override
        protected Collection<Thread> getQueuedWriterThreads() {
            return super.getQueuedWriterThreads();
        }
        
        @Override
        public int getReadLockCount() {
            return super.getReadLockCount();
        }
        
        @Override
        public boolean isWriteLocked() {
            return super.isWriteLocked();
        }
        
        @Override
        protected Thread getOwner() {
            return super.getOwner();
        }
    }
}
