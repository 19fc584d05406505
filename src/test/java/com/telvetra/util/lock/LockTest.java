/*
 * Checks the lock wrappers by their visible effects. A factory-made read-write lock reports its
 * reader count as a JMX attribute and in its debug text. A wrapper around a read lock takes the
 * underlying lock only on a thread's first nested acquisition and releases it on the last. A debug
 * lock tracks its holding threads. Each test builds its own lock.
 */
package com.telvetra.util.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

class LockTest {

    @Test
    void jmxShowsActiveReaders() throws Exception {
        LimitedReadWriteLock lock = new ReadWriteLockFactory(true).newLock("jmxShowsActiveReaders");
        // Two read acquisitions by one thread are both counted, so the attribute below must read
        // 2.
        lock.readLock().lock();
        lock.readLock().lock();
        // A second lock with the same id is not mounted; the first one stays monitored.
        new ReadWriteLockFactory(true).newLock("jmxShowsActiveReaders");
        // The domain, type and id keys must match what the factory registers for the id given
        // above.
        Object readers = ManagementFactory.getPlatformMBeanServer().getAttribute(
                new ObjectName("com.telvetra.locks:type=ReentrantReadWriteLock,id=jmxShowsActiveReaders"),
                "ActiveReaders");
        // The expected value is boxed to Integer 2, so the attribute must come back as an Integer.
        assertEquals(2, readers);
    }

    @Test
    void debugInfoNamesTheReaders() {
        LimitedReadWriteLock lock = new ReadWriteLockFactory(false).newLock();
        lock.readLock().lock();
        // The cast requires the factory to hand out an InternalReadWriteLock.
        String info = ((InternalReadWriteLock) lock).printLockDebugInfo();
        assertTrue(info.contains(" !!! Active readers: 1"));
        assertTrue(info.contains("Holding reader: " + Thread.currentThread()));
    }

    @Test
    void ticket581LockTakesTheDelegateOncePerThread() {
        ReentrantReadWriteLock rw = new ReentrantReadWriteLock();
        Ticket581Lock lock = new Ticket581Lock(rw.readLock());
        // The second nested lock never reaches the delegate, so its hold count stays at 1.
        lock.lock();
        lock.lock();
        assertEquals(1, rw.getReadHoldCount());
        lock.unlock();
        // Only the outermost unlock releases the delegate.
        assertEquals(1, rw.getReadHoldCount());
        lock.unlock();
        assertEquals(0, rw.getReadHoldCount());
        // An unlock beyond the last acquisition throws instead of going below zero.
        assertThrows(IllegalMonitorStateException.class, lock::unlock);
    }

    @Test
    void debugLockKnowsItsHolders() {
        DebugLock lock = new DebugLock(new ReentrantLock());
        lock.lock();
        // Holders are kept as Thread objects and removed on unlock, which leaves an empty set.
        assertEquals(Set.of(Thread.currentThread()), lock.getActiveThreads());
        lock.unlock();
        assertEquals(Set.of(), lock.getActiveThreads());
    }
}
