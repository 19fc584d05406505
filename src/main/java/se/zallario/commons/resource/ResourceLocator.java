package se.zallario.commons.resource;

import se.zallario.commons.path.Path;

/**
 * {@link Resource} resolver interface. A resource locator is responsible for
 * returning Resources for paths. It is not responsible for retrieving the
 * resource data.
 *
 */
public interface ResourceLocator {

  /**
   * Get a resource for the specified path, or <tt>null</tt> if non exists.
   *
   */
  Resource getResource(Path path);

  /**
   * Get all resources for the specified path, or an empty array if non exists.
   *
   */
  Resource[] getResources(Path path);
} // ResourceLocator
