package se.zallario.commons.fileset;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

/**
 * <p>Class for collecting class files (*.class). Behaves like
 * the WatchedFileSet superclass, but only collects files who end with
 * ".class". </p>
 */
public class ClassFileSet extends WatchedFileSet {
    
    /**
     * @throws FileNotFoundException if the file doesn't exist
     * @throws IOException if the file is not a folder
     */
    public ClassFileSet(File root) throws IOException {
        // The whole resolved path must end in ".class" with at least one character before it, so a
        // file named just ".class" is skipped.
        super(root, "^.+\\.class$");
    }

    public ClassFileSet(File root, Timer timer) throws IOException {
        super(root, "^.+\\.class$", timer);
    }
}
