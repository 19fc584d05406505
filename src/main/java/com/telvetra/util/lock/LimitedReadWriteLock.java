package com.telvetra.util.lock;

import java.util.concurrent.locks.ReadWriteLock;

/**
 * The read write lock returned by {@link ReadWriteLockFactory}.
 */
public interface LimitedReadWriteLock extends ReadWriteLock {

    @Override
    public LimitedLock readLock();

    @Override
    public LimitedLock writeLock();
}
