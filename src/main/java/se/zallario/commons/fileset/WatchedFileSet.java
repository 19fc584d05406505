package se.zallario.commons.fileset;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import se.zallario.commons.path.Path;
import se.zallario.commons.resource.Resource;

/**
 * <p>Folder file set (recursive, filtered by a regular expression)
 * with support for listener architecture: once started, a task in the
 * timer rescans the folder and reports added, removed and changed
 * files to the listeners.</p>
 */
public class WatchedFileSet extends RegexpFileSet
    implements WatchableFileSet {

    private final Timer timer;
    private final List<FileSetListener> listeners;
    private Map<Path, Long> lastModified;
    private TimerTask currentTask;

    public WatchedFileSet(File root, String regexp) throws IOException {
        this(root, regexp, null);
    }

    public WatchedFileSet(File root, String regexp, Timer timer)
        throws IOException {
        super(root, regexp);
        this.timer = timer;
        this.listeners = new CopyOnWriteArrayList<FileSetListener>();
        // The superclass has scanned already; the first snapshot is
        // taken only now that this class's fields exist.
        this.lastModified = snapshot();
    }

    /**
     * Polls the folder every interval milliseconds. Does nothing if
     * the interval is not positive or no timer was given.
     */
    public synchronized void start(final long interval) {
        if (interval <= 0 || this.timer == null) {
            return;
        }
        stop();
        this.currentTask = new TimerTask() {
                public void run() {
                    checkScan();
                }
            };
        this.timer.schedule(this.currentTask, interval, interval);
    }

    /**
     * Stops the current scheduled task.
     */
    public synchronized void stop() {
        if (this.currentTask != null) {
            this.currentTask.cancel();
            this.currentTask = null;
        }
    }

    public void addFileSetListener(FileSetListener listener) {
        this.listeners.add(listener);
    }

    public void removeFileSetListener(FileSetListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Rescans the folder and fires one event per added, removed or
     * changed file.
     */
    protected synchronized void checkScan() {
        Map<Path, Resource> before = new HashMap<Path, Resource>();
        for (Path path : getResourcePaths()) {
            before.put(path, getResource(path));
        }
        try {
            scan();
        } catch (IOException e) {
            return;
        }
        Map<Path, Long> now = snapshot();
        for (Map.Entry<Path, Long> e : now.entrySet()) {
            Long old = lastModified.get(e.getKey());
            if (old == null) {
                fireEvent(FileSetEvent.RESOURCE_ADDED, getResource(e.getKey()));
            } else if (!old.equals(e.getValue())) {
                fireEvent(FileSetEvent.RESOURCE_CHANGED, getResource(e.getKey()));
            }
        }
        for (Path path : lastModified.keySet()) {
            if (!now.containsKey(path)) {
                fireEvent(FileSetEvent.RESOURCE_REMOVED, before.get(path));
            }
        }
        lastModified = now;
    }

    private Map<Path, Long> snapshot() {
        Map<Path, Long> map = new HashMap<Path, Long>();
        for (Path path : getResourcePaths()) {
            map.put(path, new File(root, path.toString()).lastModified());
        }
        return map;
    }

    private void fireEvent(int type, Resource resource) {
        FileSetEvent event = new FileSetEvent(type, this, resource);
        for (FileSetListener l : listeners) {
            l.receiveFileSetEvent(event);
        }
    }
}
