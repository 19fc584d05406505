package se.zallario.commons.resource;

import java.net.URL;

/**
 * A resource that contains a URL pointing to the root of a resource
 * collection (a class path entry or similar), of which this resource
 * is a member.  This type of {@link Resource} is used when creating a
 * {@link CodeSource} for the computed protection domain of a class
 * loaded from a resource.
 * 
 */
public interface CodeResource extends Resource {

  /**
   * Get the URL pointing to the code source for this resource.
   * 
   */
  URL getCodeSource();
} // CodeResource
