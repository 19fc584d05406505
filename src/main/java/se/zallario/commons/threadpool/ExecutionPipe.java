package se.zallario.commons.threadpool;

/**
 * Used for putting tasks on to an execution queue from the entry point of a pool.
 *
 */
public interface ExecutionPipe extends PoolPipe, ExecutionQueue {
} // ExecutionPipe
