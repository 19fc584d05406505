package se.zallario.commons.fileset;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import se.zallario.commons.path.Path;
import se.zallario.commons.path.StringPath;
import se.zallario.commons.resource.Resource;

/**
 * Convenience class implementing several commonly used (protected)
 * methods for FileSet classes.
 */
public abstract class BaseFileSet implements FileSet {
    
    // map with key Path (resource path) to list of Resources 
    protected Map<Path, List<Resource>> resources;
    
    // root folder
    protected File root;
    
    // regular expression for accepted URIs
    private Pattern pattern;
    private boolean isRecursive;
    private FileSetErrorHandler errorHandler;

    /**
     * Initializes the file set.
     * @param root the root folder of the fileset
     * @throws FileNotFoundException if the root folder doesn't exist
     * @throws IOException if the root denotes a file
     */
    protected BaseFileSet(File root, FileSetErrorHandler handler)
        throws IOException {
        // The null case gets its own message so that root.toString() is never called on a null
        // root.
        if (root == null || !root.exists()) {
            throw new FileNotFoundException(
                root == null ? "Null file passed to constructor":
                    "Folder '" + root.toString() + "' not found.");
        }

        // This runs after the existence check, so a missing root raises FileNotFoundException and
        // an existing plain file raises IOException.
        if (root.isFile()) {
            throw new IOException("File object '" + root.toString() +
                                  "' denotes a file and not a folder.");
        }

        resources  = new HashMap<Path, List<Resource>>();
        // The handler may be null, and getErrorHandler then returns null to the resources built
        // from this set.
        errorHandler = handler;
        isRecursive = false;
        this.root = root;
    }

    /**
     * Initializes fileset.
     * @param root the root folder of the fileset
     * @throws FileNotFoundException if the root folder doesn't exist
     * @throws IOException if the root denotes a file
     */
    protected BaseFileSet(File root) throws IOException {
        this(root, null);
    }

    // impls
    public synchronized Path[] getResourcePaths() {
        // Both the array size and the copy are taken under the same lock, so they agree even if a
        // scan runs on another thread.
        Path[] answer = new Path[resources.size()];
        resources.keySet().toArray(answer);
        return answer;
    }

    // impls
    public synchronized Resource getResource(Path path) {
        List<Resource> l = resources.get(path);
        // When several resources share a path, the first one stored wins. An empty list counts as
        // absent.
        return l == null || (l.size() == 0) ? null : l.get(0);
    }

    // impls
    public synchronized Resource[] getResources(Path path) {
        List<Resource> l = resources.get(path);
        // This never returns null. A path with nothing stored gives an empty array.
        if (l == null || (l.size() == 0)) { return new Resource[0]; }
        return l.toArray(new Resource[l.size()]);
    }

    /** Add a resource */
    protected void doPut(Path next, Resource res) {
        // Resources stored under the same path are kept in insertion order and are never
        // de-duplicated.
        List<Resource> l = resources.get(next);
        // for the first occurrence of a specific path, create a list
        // to hold all resources found under that path
        if (l == null) {
            l = new LinkedList<Resource>();
            resources.put(next, l);
        }
        l.add(res);
    }

    /**
     * Creates the resource path object for the given
     * (already resolved) path string.
     */
    protected Path createResourcePath(String path) {
        return new StringPath(path);
    }

    /**
     * Extracts the relative path to a file. This path is the absolute
     * path with the root path removed from the front.
     */
    protected String resolvePath(File file) throws IOException {
        // Only the length of the root string is cut from the front, and its content is not
        // compared. For example, root "/data/set" and file "/data/set/a/B.class" give
        // "/a/B.class", which becomes "a/B.class". A path no longer than the root, including the
        // root itself, throws.
        String root = this.root.getAbsolutePath();
        String path = file.getAbsolutePath();
        if (root.length() >= path.length()) {
            throw new IOException("File path confusion, root = '" +
                                  root + "', file = '" + path + "'");
        }
        String derived = path.substring(root.length());
        if (derived.startsWith(File.separator)) {
            return derived.substring(File.separator.length());
        }
        return derived;
    }

    /**
     * Sets whether subfolders are scanned.
     */
    public void setIsRecursive(boolean isRecursive) {
        this.isRecursive = isRecursive;
    }

    /**
     * @return true if subfolders are scanned
     */
    public boolean isRecursive() {
        return this.isRecursive;
    }

    /**
     * Sets the regular expression pattern used for matching 
     * any pattern matchers which are executed. By default,
     * all files are accepted, regardless of this pattern, so
     * a concrete subclass must call in order to have this pattern
     * work.
     * @param pattern a regular expression pattern, in java.util.regex.Pattern syntax
     * @throws PatternSyntaxException if the pattern is not on valid syntax
     */
    protected void setRegexpPattern(String pattern)
            throws PatternSyntaxException {
        // This replaces any earlier pattern. An invalid expression throws, and the old pattern is
        // kept.
        this.pattern = Pattern.compile(pattern);
    }

    /**
     * Returns true if the pattern (that is, the regular expression) matches
     * the given file path. If no pattern has been set, returns true
     * (patterns are not required).
     */
    protected boolean matches(String filePath) {
        if (this.pattern == null) {
            return true;
        }
        // The whole path must match, not a substring. "^.+\\.class$" accepts "a/B.class" but not
        // "a/B.class.bak".
        return pattern.matcher(filePath).matches();
    }

    protected FileSetErrorHandler getErrorHandler() {
        return errorHandler;
    }
}
