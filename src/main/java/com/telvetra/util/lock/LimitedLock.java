package com.telvetra.util.lock;

import java.util.concurrent.locks.Lock;

/**
 * The lock type handed out by {@link LimitedReadWriteLock}.
 */
public interface LimitedLock extends Lock {
}
