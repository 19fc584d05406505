package com.telvetra.util.lock;

import java.util.concurrent.locks.Lock;

/**
 * The plain lock wrapper of {@link InternalReadWriteLock}, used for the
 * write lock. Not part of the public API.
 */
public class InternalLock extends DebugLock {

    public InternalLock(Lock delegate) {
        super(delegate);
    }
}
