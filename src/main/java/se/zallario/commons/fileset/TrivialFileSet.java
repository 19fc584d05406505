package se.zallario.commons.fileset;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import se.zallario.commons.path.Path;
import se.zallario.commons.resource.Resource;

/**
 * <p>Fileset which represents a single file, and has
 * no subfiles itself. Has support for listener architecture
 * (changes are polled by a task in a timer).</p>
 */
public class TrivialFileSet extends BaseFileSet 
    implements WatchableFileSet {
    
    protected File file;
    private long lastChange;
    private TimerTask currentTask;
    private Timer timer;
    private List<FileSetListener> listeners;

    public TrivialFileSet(File file, 
                          Timer timer,
                          boolean doInitialScan) 
        throws IOException {
        // The parent folder becomes the root. A file with no parent gives null, and BaseFileSet
        // rejects it.
        super(file.getParentFile());
        // BaseFileSet checks only the folder, so the file's own existence is tested here.
        if (!file.exists()) {
            throw new FileNotFoundException("file '" + file.toString() 
                                            + "' not found");
        }
        // The copy-on-write list lets listeners be added or removed while the timer thread
        // iterates it, without locking.
        this.listeners   = new CopyOnWriteArrayList<FileSetListener>();
        this.timer       = timer;
        this.currentTask = null;
        // The timestamp is recorded here and again by each poll that reports RESOURCE_CHANGED.
        this.lastChange  = file.lastModified();
        super.setIsRecursive(false);
        // The file must be assigned before doScan, which resolves it.
        this.file = file;
        if (doInitialScan) {
            doScan();
        }
    }

    public TrivialFileSet(File file, 
                          Timer timer) 
        throws IOException {
        this(file, timer, true);
    }

    /**
     * Scans the fileset for resources.
     */
    public synchronized void scan() throws java.io.IOException {
        doScan();
    }

    public Certificate[] getCertificates(Resource resource) {
        return null;
    }

    /**
     * Registers a scheduled task in the timer (provided during
     * construction), which polls the file for changes. Does nothing
     * if the interval is not positive or no timer was given.
     * @param interval the wait time between polls
     */
    public synchronized void start(final long interval) {
        if (interval <= 0) {
            return;
        }
        if (this.timer == null) {
            return;
        }
        // A restart cancels the previous task, so at most one poll task per set runs at a time.
        if (this.currentTask != null) {
            this.stop();
        }
        TimerTask task = new TimerTask() {
                public void run() {
                    checkScan();
                }
            };
        this.currentTask = task;
        // The first poll comes after one interval and repeats with a fixed delay. For example,
        // 5000 polls about every 5 seconds.
        this.timer.schedule(task, 
            interval, 
            interval);
    }

    /**
     * Stops the current scheduled task.
     */
    public synchronized void stop() {
        if (this.currentTask != null) {
            // Cancelling does not interrupt a checkScan that is already running.
            this.currentTask.cancel();
            this.currentTask = null;
        }
    }
    
    /**
     * Registers the listener to receive events from the fileset.
     */
    public void addFileSetListener(FileSetListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Removes the given listener.
     */
    public void removeFileSetListener(FileSetListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Performs the actual scanning. First clears the internal 
     * resource map, then creates a resource for the single file.
     */
    protected void doScan() throws IOException {
        this.resources.clear();
        // For example, root "/data" and file "/data/a.jar" give the path "a.jar".
        String path = super.resolvePath(file).replace(File.separatorChar, 
                                                      '/');
        Path  next = super.createResourcePath(path);
        Resource res = new FileResource(root,
                                        next,
                                        file,
                                        System.currentTimeMillis(),
                                        super.getErrorHandler());
        doPut(next, res);
    }

    /**
     * Checks whether the watched file has been removed or modified,
     * and notifies the listeners if so.
     */
    protected void checkScan() {
        // Without listeners, the file is not examined at all.
        if (listeners.size() > 0) {
            if (file.exists() == false) {
                // The events carry no resource, so listeners learn only which set changed. A
                // missing file fires RESOURCE_REMOVED on every poll.
                fireEvent(new FileSetEvent(FileSetEvent.RESOURCE_REMOVED, 
                                           this));
            } else if (lastChange != file.lastModified()) {
                lastChange = file.lastModified();
                fireEvent(new FileSetEvent(FileSetEvent.RESOURCE_CHANGED, 
                                           this));
            }
        }
    }

    private void fireEvent(FileSetEvent event) {
        if (listeners.size() > 0) {
            for (FileSetListener l : listeners) {
                // This runs on the timer thread. A listener that throws skips the remaining
                // listeners, and because the exception escapes the task, it ends the Timer.
                l.receiveFileSetEvent(event);
            }
        }
    }
}
