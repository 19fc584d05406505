package se.zallario.commons.path;

import java.io.Serializable;

/**
 * The Path class is a way to define a heirarchy
 * of names. It may be used for defining paths
 * of names or classes, URLs etc etc.
 * The separating objects is left to implementors
 * to decide.
 */
public interface Path extends Comparable<Path>, Cloneable, Serializable {
  
  /**
   * Get the name of this part of the path.
   * 
   * @return the name at this level.
   */
  String getName();

  /**
   * Get the parent Path element.
   * 
   * @return the parent Path element, or null if this Path has no parent.
   */
  Path getParent();
}
