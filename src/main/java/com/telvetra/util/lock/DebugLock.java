package com.telvetra.util.lock;

import com.telvetra.util.ConcurrentHashMapSet;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * A debug wrapper lock used in {@link InternalReadWriteLock}.
 * It specifically wraps only read locks.
 */
public class DebugLock implements LimitedLock {

	/**
	 * Threads currently holding the lock through this wrapper. It is a set, so a thread appears
	 * once however many times it has locked, and leaves it with its last unlock.
	 */
	private final Set<Thread> holding;
	
	/**
	 * How many holds the current thread has through this wrapper.
	 */
	private final ThreadLocal<int[]> holds = ThreadLocal.withInitial(() -> new int[1]);
	
	private final Lock delegate;
	
	/**
	 * Instantiate a new debug lock with a delegate.
	 * @param delegate The delegate lock
	 */
	public DebugLock(Lock delegate) {
		this.holding = new ConcurrentHashMapSet<Thread>();
		this.delegate = delegate;
	}
	
	/**
	 * Get active threads.
	 * 
	 * @return a copy of the active threads.
	 */
	public Set<Thread> getActiveThreads() {
		// A copy, so callers can iterate while other threads keep locking and unlocking.
		return new HashSet<Thread>(holding);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void lock() {
		delegate.lock();
		// Recorded only after the delegate is held, so a thread still waiting never shows as
		// holding.
		onEnter();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void lockInterruptibly() throws InterruptedException {
		// b stays false if the wait is interrupted, so the finally block records a holder only on
		// success.
		boolean b = false;
		try {
			delegate.lockInterruptibly();
			b = true;
		} finally {
			if (b) {
				onEnter();
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Condition newCondition() {
		return delegate.newCondition();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean tryLock() {
		boolean b = delegate.tryLock();
		if (b) {
			onEnter();
		}
		return b;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
		boolean b = false;
		try {
			b = delegate.tryLock(time, unit);
		} finally {
			if (b) {
				onEnter();
			}
		}
		return b;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void unlock() {
		delegate.unlock();
		onExit();
	}
	
	private void onExit() {
		if (--holds.get()[0] == 0)
			holding.remove(Thread.currentThread());
	}
	
	private void onEnter() {
		holds.get()[0]++;
		holding.add(Thread.currentThread());
	}
}
