package se.zallario.commons.path;

import java.util.Enumeration;

/**
 * Path implementations that implements
 * this interface allows its recursive structure
 * to be enumerated in order as they were 
 * used to create the Path instance.
 * 
 * i.e. when traversing the elements of the enumeration,
 * the first element is the least deep element of the
 * Path, and the last element is the full Path.
 */
public interface EnumeratedPath extends Path {

  /**
   * Get the Enumeration. The elements in this enumeration
   * will be in increasing order or depth. I.e the first one
   * will be the most shallow Path (i.e the root) and the last one
   * will be the deepest path
   * @return an Enumeration of Paths.
   */
  Enumeration<Path> enumerate();
}
