package se.zallario.commons.fileset;

import java.io.File;
import java.io.IOException;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import se.zallario.commons.path.Path;
import se.zallario.commons.resource.Resource;

/**
 * Simple implementation of the FileSet interface.
 */
public class RegexpFileSet extends BaseFileSet {
    
    /**
     * Initializes the file set.
     * @param root the root folder of the fileset
     * @throws FileNotFoundException if the root folder doesn't exist
     * @throws IOException if the root denotes a file
     * @throws PatternSyntaxException if regexpPattern denotes an
     *         illegal regular expression
     */
    public RegexpFileSet(File root, String regexpPattern) 
        throws IOException, PatternSyntaxException {
        super(root);
        // A null pattern leaves matching off, so every file is accepted.
        if (regexpPattern != null) {
            super.setRegexpPattern(regexpPattern);
        }
        // Recursion must be set before the scan below so that subfolders are visited.
        super.setIsRecursive(true);
        // The scan runs during construction. A subclass override of createFileResource therefore
        // runs before the subclass's own fields are set. No error handler is installed at this
        // point.
        doScan();
    }

    /**
     * Initializes fileset.
     * @param root the root folder of the fileset
     * @throws FileNotFoundException if the root folder doesn't exist
     * @throws IOException if the root denotes a file
     */
    public RegexpFileSet(File root) throws IOException {
        this(root, null);
    }

    public synchronized void scan() throws IOException {
        doScan();
    }

    public Certificate[] getCertificates(Resource resource) {
        return null;
    }

    protected Resource createFileResource(File file, Path path) {
        return new FileResource(root,
                                path,
                                file,
                                System.currentTimeMillis(),
                                super.getErrorHandler());
    }

    private void doScan() throws IOException {
        // The map is cleared before the rebuild, so files deleted since the last scan disappear.
        this.resources.clear();
        scanImpl(root, this.resources);
    }

    private void scanImpl(File folder, Map<Path, List<Resource>> map) 
        throws IOException {
        // The recursion ends at folders that return no listing.
        File files[] = folder.listFiles();
        // unreadable folders yield no listing
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            // Folders are entered only when recursive. Otherwise they fall through and are stored
            // like files if their path matches.
            if (!files[i].isFile() && super.isRecursive()) {
                scanImpl(files[i], map);
            } else {
                String resName = resolvePath(files[i]);
                // The pattern sees platform separators, such as "a\\B.class" on Windows, because
                // the conversion to '/' happens only afterwards.
                if (super.matches(resName)) {
                    // ok, matches the pattern, store result
                    //
                    resName = resName.replace(File.separatorChar, '/');
                    // Stored paths always use '/', whatever the platform.
                    Path next = createResourcePath(resName);
                    Resource res = createFileResource(files[i], next);
                    doPut(next, res);
                }
            }
        }
    }
}
