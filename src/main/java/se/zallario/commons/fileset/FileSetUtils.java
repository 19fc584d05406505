package se.zallario.commons.fileset;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers for the file sets of this package.
 */
class FileSetUtils {

    private FileSetUtils() { }

    /**
     * Closes the stream, ignoring null and any IOException.
     */
    static void safeClose(Closeable in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            // nothing more can be done with a stream that fails to close
        }
    }

    /**
     * Reads the stream to its end (for a jar stream, the end of the
     * current entry). The stream is left open.
     */
    static byte[] toByteArray(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
