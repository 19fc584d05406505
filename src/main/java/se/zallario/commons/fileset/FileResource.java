/*
 * Exposes one file on disk as a resource whose accessors check the file's existence on each call,
 * so a file deleted after scanning yields null for its stream, URL and content type. Opening
 * failures are passed to report in BaseResource, which notifies the error handler or prints the
 * trace, and yield null.
 */
package se.zallario.commons.fileset;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;

import se.zallario.commons.path.Path;
import se.zallario.commons.resource.CodeResource;
import se.zallario.commons.util.MimeTypes;

/**
 * Resource for files.
 */
public class FileResource extends BaseResource implements CodeResource {
    private File file;
    /**
     * Used only as the code source, so every resource of one fileset shares the same code source
     * URL.
     */
    private File root;

    public FileResource(File root,
                        Path filePath,
                        File file,
                        long visited,
                        FileSetErrorHandler handler) {
        super(filePath,
              visited,
              handler);
        this.file = file;
        this.root = root;
    }

    public FileResource(File root, Path filePath, File file) {
        this(root, filePath, file, System.currentTimeMillis(), null);
    }

    /**
     * The content type is checked from the mappings 
     * specified in 
     * <code>se.zallario.commons.util.MimeTypes</code>.
     * @see se.zallario.commons.util.MimeTypes
     */
    public String getContentType() {
        return exists() ? MimeTypes.getFileType(file) : null;
    }

    public InputStream getInputStream() {
        if (file.exists()) {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                // report always returns null, so the caller gets a null stream once the handler
                // has been told.
                return (InputStream)super.report(e);
            }
        }
        return null;
    }

    public URL getURL() {
        try {
            return file.exists() ? file.toURL(): null;
        } catch (MalformedURLException e) {
            // A malformed URL becomes an unchecked exception instead of a null result.
            throw new RuntimeException("malformed file URL: " +
                                       e.getMessage());
        }
    }

    /**
     * @return the URL of the enclosing folder
     */
    public URL getCodeSource() {
        try {
            // Unlike getURL, this does not depend on the file still existing.
            return root.toURL();
        } catch (MalformedURLException e) {
            throw new RuntimeException("malformed file URL: " +
                                       e.getMessage());
        }
    }

    /**
     * @return null
     */
    public Certificate[] getCertificates() {
        return null;
    }

    public boolean exists() {
        return file.exists();
    }
}
