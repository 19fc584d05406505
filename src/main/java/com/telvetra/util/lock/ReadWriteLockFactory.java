package com.telvetra.util.lock;

/**
 * Factory class for producing {@link LimitedReadWriteLock} instances. 
 */
public class ReadWriteLockFactory {

    private final boolean defaultFair;
    
    private final boolean bypassTicket581;
    
    /**
     * Create a new lock factory. Instances it produces will always use
     * a <code>ReentrantReadWriteLock</code> under the hood.
     * You can also specify whether to use a fair policy in the lock
     * implementation. 
     * 
     * <p>This is the same as a call to {@link #ReadWriteLockFactory(boolean, boolean)}
     * with the second parameter set to <code>true</code> when running on a
     * Java version starting with "1.5", and <code>false</code> otherwise.
     *  
     * @param defaultFair true if locks produced should be fair
     */
    public ReadWriteLockFactory(boolean defaultFair) {
        // Defaults bypassTicket581 to whether the running Java version starts with "1.5".
        this(defaultFair, isJava5());
    }

    private static boolean isJava5() {
        String s = System.getProperty("java.version", "");
        // A prefix match: "1.5.0_22" counts, while "1.6.0" and "10" do not. A missing property
        // reads as not Java 5.
        return s.startsWith("1.5");
    }
    
    /**
     * Create a new lock factory.
     * 
     * <p>If <code>bypassTicket581</code> is set, read locks are wrapped in a
     * {@link Ticket581Lock}, which counts reentrant acquisitions per thread and
     * only acquires the underlying read lock once per thread.
     * Otherwise read locks are wrapped in a {@link DebugLock}.
     *  
     * @param defaultFair true if locks produced should be fair
     * @param bypassTicket581 If <code>true</code>, read locks are wrapped in a {@link Ticket581Lock}
     */
    public ReadWriteLockFactory(boolean defaultFair, boolean bypassTicket581) {
        this.defaultFair = defaultFair;
        this.bypassTicket581 = bypassTicket581;
    }
    
    /**
     * Instantiate a new lock with the define default properties.
     * A JMX name will not be specified.
     * 
     * @return a <code>ReadWriteLock</code> implementation
     */
    public LimitedReadWriteLock newLock() {
        // No JMX id, so this lock is never registered.
        return newLock(defaultFair, null);
    }

    /**
     * Instantiate a new lock with the define default properties
     * and a JMX id.
     * 
     * @see #newLock(boolean, String)
     */
    public LimitedReadWriteLock newLock(String jmxId) {
        return newLock(defaultFair, jmxId);
    }
    
    /**
     * Instantiate a new lock.
     * 
     * The lock will be installed to the
     * platform MBean server with the following parameters:
     * 
     * Domain: com.telvetra.locks<br>
     * Identifier: type=ReentrantReadWriteLock,id=[jmxId]
     * 
     * @param fair Whether the lock should be fair
     * @param jmxId Id for JMX if available, if null, the lock will NOT be registered to JMX
     * @return a <code>ReadWriteLock</code> implementation
     */
    public LimitedReadWriteLock newLock(boolean fair, String jmxId) {
        // Each call builds a new lock. With a non-null jmxId it is registered with the platform
        // MBean server during construction, and a repeated id is only logged, not registered.
        return new InternalReadWriteLock(fair, bypassTicket581, jmxId);
    }
}
