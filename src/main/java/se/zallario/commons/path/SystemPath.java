package se.zallario.commons.path;

/**
 * This interface indicates the concept of a relative and an absolute
 * path in to a system. The definition of a System is very broad and should
 * not be confused with the Java system. A system is what a User sees.
 * For example the Windows Explorer is a user interface for a file-system.
 * The concept of a path within the actual system can be realized in various
 * ways, either as textual paths or even hyper-text links.
 */
public interface SystemPath extends Path  {

  /**
   * True when the path is absolute in the system, false when relative; ContextPath derives it from
   * a leading "/".
   */
  boolean isAbsolute();
}
