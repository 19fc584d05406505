package com.telvetra.util.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

class LockTest {

    @Test
    void jmxShowsActiveReaders() throws Exception {
        LimitedReadWriteLock lock = new ReadWriteLockFactory(true).newLock("jmxShowsActiveReaders");
        lock.readLock().lock();
        lock.readLock().lock();
        Object readers = ManagementFactory.getPlatformMBeanServer().getAttribute(
                new ObjectName("com.telvetra.locks:type=ReentrantReadWriteLock,id=jmxShowsActiveReaders"),
                "ActiveReaders");
        assertEquals(2, readers);
    }
}
