package se.zallario.commons.fileset;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import se.zallario.commons.path.Path;
import se.zallario.commons.resource.Resource;

/**
 * Standard fileset representing a jar file. Scans the archive
 * and collects all files.
 */
public class JarFile extends TrivialFileSet 
    implements WatchableFileSet {
    
    public JarFile(File file, 
                   Timer timer,
                   boolean doInitialScan) 
        throws IOException {
        // The root passed to BaseFileSet is the jar's parent folder, so resource paths come from
        // entry names rather than resolvePath.
        super(file, timer, doInitialScan);
    }

    public JarFile(File file, 
                   Timer timer) 
        throws IOException {
        this(file, timer, true);
    }

    /**
     * Performs the actual scanning. First clears the internal 
     * resource map, then iterates the archive's contents 
     * and creates a resource for each entry.
     */
    protected void doScan() throws IOException {
        // The map is cleared first so that entries dropped from the archive do not linger. A
        // failure partway through leaves a partial map.
        this.resources.clear();
        JarEntry entry = null;
        FileInputStream fin = new FileInputStream(file);
        JarInputStream in = null;
        try {
            in = new JarInputStream
            (new BufferedInputStream
             (fin),
             true);
            while ((entry = in.getNextJarEntry()) != null) {
                String name = entry.getName();
                Path  next = super.createResourcePath(name);
                // The resource reads the entry's bytes from the shared stream. It must be built
                // before closeEntry or getNextJarEntry moves the stream on.
                Resource res = new JarResource(file, next, in, entry,
                                               System.currentTimeMillis(),
                                               super.getErrorHandler());
                doPut(next, res);
                in.closeEntry();
            }
        } finally {
            // The stream is closed even when reading an entry or the manifest fails.
            FileSetUtils.safeClose(in);
            FileSetUtils.safeClose(fin);
        }
    }
}
