/*
 * Tests the pipe's life cycle. init must come before use and before destroy. put queues runnables
 * that poll and take hand back in FIFO order. destroy makes put throw PipeClosedException and
 * wakes a blocked poll with the same exception.
 */
package se.zallario.commons.threadpool;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DefaultPipeTest {

    @Test
    void pipeHandsOutTasksInOrder() throws Exception {
        DefaultPipe pipe = new DefaultPipe();
        pipe.init();
        Runnable r1 = () -> { };
        Runnable r2 = () -> { };
        pipe.put(r1);
        pipe.put(r2);
        assertSame(r1, pipe.poll());
        assertSame(r2, pipe.take());
        // On an empty pipe, take returns null at once instead of waiting.
        assertNull(pipe.take());
        // poll runs on another thread and blocks until the put below. The 5-second bound on get
        // turns a hang into a test failure.
        Future<Runnable> waiting = ForkJoinPool.commonPool().submit(pipe::poll);
        pipe.put(r1);
        assertSame(r1, waiting.get(5, TimeUnit.SECONDS));
        pipe.destroy();
        assertThrows(PipeClosedException.class, () -> pipe.put(r2));
    }

    @Test
    void closingWakesPollersAndStateIsChecked() throws Exception {
        DefaultPipe pipe = new DefaultPipe();
        // Both destroy before init and a second init throw IllegalStateException.
        assertThrows(IllegalStateException.class, pipe::destroy);
        pipe.init();
        assertThrows(IllegalStateException.class, pipe::init);
        Future<Runnable> waiting = ForkJoinPool.commonPool().submit(pipe::poll);
        pipe.destroy();
        // The PipeClosedException thrown inside the blocked poll reaches the caller as the cause
        // of the Future's ExecutionException.
        assertInstanceOf(PipeClosedException.class,
                assertThrows(ExecutionException.class, () -> waiting.get(5, TimeUnit.SECONDS)).getCause());
    }
}
