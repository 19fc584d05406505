package com.telvetra.util.lock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;

/**
 * A lock wrapper that keeps track of reentrant acquisitions per thread.
 * The wrapped lock is only acquired on the first acquisition by a thread
 * and only released on the matching last release.
 * Two caveats to this is that:
 * 
 * 1) The same thread must lock and unlock<br>
 * 2) It's not as performant as the raw delegate lock, 
 *    due to the use of a <code>ThreadLocal</code> value.
 * 
 * @see ReadWriteLockFactory#ReadWriteLockFactory(boolean, boolean)
 */
public class Ticket581Lock extends InternalLock {
    
    /*
     * Number of times the current thread holds this lock.
     */
    private final ThreadLocal<AtomicInteger> count;

    /**
     * Instantiate the lock wrapper with a wrapped lock.
     * Locks will be forwarded to the delegate.
     * 
     * @param wrapped The wrapped lock
     */
    public Ticket581Lock(Lock wrapped) {
        super(wrapped);
        this.count = new ThreadLocal<AtomicInteger>();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void lock() {
        // Only the first acquisition by this thread touches the wrapped lock; later ones only
        // raise the count. E.g. lock, lock, unlock, unlock acquires and releases the wrapped lock
        // once each.
        if (get() == 0) {
            super.lock();
        }
        increment();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void lockInterruptibly() throws InterruptedException {
        if (get() == 0) {
            // If interrupted while waiting, the count is not raised, so the thread does not appear
            // to hold the lock.
            super.lockInterruptibly();
        }
        increment();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void unlock() {
        // Unlocking from a thread with no hold fails the same way as an unowned JDK lock.
        if (get() == 0) {
            throw new IllegalMonitorStateException();
        }
        // The last release frees the wrapped lock and then drops the thread-local entry instead of
        // leaving it at zero.
        if (get() == 1) {
            super.unlock();
            remove();
        } else {
            decrement();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean tryLock() {
        if (get() == 0) {
            boolean b = super.tryLock();
            if (b) {
                increment();
            }
            return b;
        } else {
            // Already held by this thread, so success is immediate and the wrapped lock is not
            // asked again.
            increment();
            return true;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
        if (get() == 0) {
            boolean b = super.tryLock(time, unit);
            if (b) {
                increment();
            }
            return b;
        } else {
            increment();
            return true;
        }
    }
    
    /**
     * Hold count for the calling thread only; zero when it holds nothing.
     */
    int getCurrentCount() {
        return get();
    }
    
    private void remove() {
        count.remove();
    }
    
    private int get() {
        AtomicInteger i = count.get();
        if (i == null) {
            return 0;
        }
        return i.intValue();
    }
    
    private void increment() {
        AtomicInteger i = count.get();
        if (i == null) {
            // The counter is created lazily on the first acquisition, one per thread.
            i = new AtomicInteger(0);
            count.set(i);
        }
        i.incrementAndGet();
    }
    
    private void decrement() {
        AtomicInteger i = count.get();
        if (i == null) {
            throw new IllegalStateException();
        }
        i.decrementAndGet();
    }
}
