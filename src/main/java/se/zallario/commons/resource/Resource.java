package se.zallario.commons.resource;

import java.io.InputStream;
import java.net.URL;
import java.security.cert.Certificate;

import se.zallario.commons.path.Path;

/**
 * A handle to a resource that usually is referenced using an instance
 * of {@link Path}.<p>{@link Resource}s are usually obtained using an
 * instance of {@link ResourceLocator} which looks up resource
 * instances using a resource path.
 * 
 */
public interface Resource {

  /** Get the path that this resource can be found in */
  Path getPath();

  /** Get an InputStream for this resource */
  InputStream getInputStream();

  /** Get the content type of the resource */
  String getContentType();

  /**
   * Get the URL pointing to this resource. In order to support JAR
   * protocol handling in a {@link URLStreamHandler} returning a
   * {@link URL} with a <tt>file</tt> (physical file), <tt>http</tt>
   * or <tt>ftp</tt> protocol may not be the correct choice. A
   * {@link URL} with a protocol string defining the protocol to use
   * should be returned. <strong>Note:</strong> Returning host or even
   * non-absolute paths is perfectly acceptable but not recommended.
   * 
   * @see java.net.URL
   */
  URL getURL();

  /**
   * Get the signing certificates for this resource.
   * 
   */
  Certificate[] getCertificates();
} // Resource
