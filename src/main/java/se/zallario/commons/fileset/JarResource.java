/*
 * Wraps one jar entry, reading its remaining bytes from the shared JarInputStream in the
 * constructor. It must therefore be built while the stream is positioned at that entry and before
 * closeEntry or the next getNextJarEntry call, which is the order JarFile.doScan uses. The cached
 * byte array then serves streams, URLs and the existence check, and destroy drops it so the
 * resource reads as gone.
 */
package se.zallario.commons.fileset;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import se.zallario.commons.path.Path;
import se.zallario.commons.resource.CodeResource;
import se.zallario.commons.util.MimeTypes;

/**
 * Resource for files in a jar.
 */
public class JarResource extends BaseResource implements CodeResource {

    private File file;
    private byte[] bytes;
    private String jarPath;
    private Certificate[] certs;

    /**
     * @param filePath the location of the resource within the .jar file.
     */
    public JarResource(File file,
                       Path filePath,
                       JarInputStream in,
                       JarEntry entry,
                       long visited,
                       FileSetErrorHandler handler) {
        super(filePath,
              visited,
              handler);
        // The entry path, used for the URL suffix and the content type lookup.
        this.jarPath = filePath.toString();
        this.file    = file;
        cacheAndGetCert(in, entry);
    }

    /**
     * The content type is checked from the extension mappings 
     * specified in 
     * <code>se.zallario.commons.util.MimeTypes</code>.
     * @see se.zallario.commons.util.MimeTypes
     */
    public String getContentType() {
        String tmp = null;
        int mark = jarPath.lastIndexOf('/');
        // For "lib/a/Foo.class" the last slash gives "Foo.class", then the last dot gives "class";
        // a name without a dot such as "README" is passed whole.
        tmp = mark == -1 ? jarPath : jarPath.substring(mark+1);
        mark = tmp.lastIndexOf(".");
        tmp = mark == -1 ? tmp : tmp.substring(mark +1);
        return MimeTypes.getExtensionType(tmp);
    }
    
    public void destroy() {
        // After this, exists is false and getInputStream and getURL return null.
        bytes = null;
        certs = null;
    }

    public InputStream getInputStream() {
        // Each call builds a new stream over the same cached array.
        return (bytes == null ? null : new ByteArrayInputStream(bytes));
    }

    /**
     * Returns the bytes loaded for the resource...
     */
    public byte[] getBytes() {
        // The cached array itself is returned, so changes by the caller show up in later streams.
        return bytes;
    }

    public URL getURL() {
        if (bytes == null) {
            return null;
        }
        try {
            StringBuffer buff = new StringBuffer("jar:");
            // For a jar at /x/app.jar and entry "lib/Foo.class" this yields
            // "jar:file:/x/app.jar!/lib/Foo.class".
            buff.append(file.toURL().toString()).append("!/");
            buff.append(jarPath);
            return new URL(buff.toString());
        } catch (MalformedURLException e) {
            throw new RuntimeException("malformed jar URL: " +
                                       e.getMessage());
        }
    }

    public URL getCodeSource() {
        try {
            return file.toURL();
        } catch (MalformedURLException e) {
            throw new RuntimeException("malformed jar URL: " +
                                       e.getMessage());
        }
    }

    public boolean exists() {
        return bytes != null;
    }

    public Certificate[] getCertificates() {
        return certs;
    }

    private void cacheAndGetCert(JarInputStream in, JarEntry entry) {
        try {
            this.bytes  = FileSetUtils.toByteArray(in);
            // Certificates are read after the bytes because a JarEntry only reports them once the
            // entry has been fully read.
            this.certs  = entry.getCertificates();
        } catch (IOException e) {
            // On a read failure bytes becomes null, so the resource reports that it does not
            // exist, and certs stays null.
            this.bytes = (byte[])super.report(e);
        }
    }
    
}
