package se.zallario.commons.name;

import java.io.Serializable;

/**
 * The LocalName class encapsulates that part of a node-name
 * that is unique within a Namespace.
 * 
 * Two node-names within the same namespace cannot have equal
 * local-names.
 */
public class LocalName 
  implements Cloneable, Comparable<LocalName>, Serializable {

  /**
   * The serial form holds only the name field.
   */
  private static final long serialVersionUID = 3257849891748197169L;
  private String name;

  /**
   * Create a new LocalName referencing <code>name</code>.
   * 
   * @param name - the name of the LocalName being created.
   * @throws InvalidNameException - if <code>name</code> is invalid.
   */
  public LocalName(String name) throws InvalidNameException {
    // The check runs before the field is assigned, so an override must rely only on its argument.
    checkNameLegallity(name);
    this.name = name;
  }

  /**
   * Leaves name null and runs no check; hashCode, equals and compareTo all dereference name.
   */
  protected LocalName() {
  }

  /**
   * Return the name of this LocalName.
   * 
   * @return a String representing this LocalName.
   */
  public String getName() {
    return name;
  }

  /**
   * Get a hash code for this LocalName.
   * 
   * @return a hashcode that uniquely identifies this LocalName.
   */
  public int hashCode() {
    return name.hashCode();
  }

  /**
   * Compares two LocalName objects to see if they are equal.
   * Two LocalName objects are considered equal if their names are equal,
   * case-sensitively.
   * 
   * @param o - LocalName to compare this one to.
   * @return true if the LocalName objects are the same, false otherwise.
   */
  public boolean equals(Object o) {
    if (!(o instanceof LocalName)) return false;
    // Case-sensitive and accepts any subclass instance; hashCode uses the same String, so equal
    // names hash alike.
    return ((LocalName) o).name.equals(name);
  }

  /**
   * Return LocalName as a textual representation of itself.
   * 
   * @return a textual representation of this LocalName.
   */
  public String toString() {
    return name;
  }

  public Object clone() {
    // Goes through the public constructor, so the check runs again and the copy is always a plain
    // LocalName.
    return new LocalName(name);
  }

  /**
   * Compares two LocalName objects to determine order.
   * Lexical ordering is used.
   * 
   * @param o - LocalName to compare this one to.
   */
  public int compareTo(LocalName o) {
    return this.name.compareTo(o.name);
  }

  /**
   * Check the legallity of the specified name.
   * An InvalidNameException may be thrown to indicate
   * an invalid name. Subclasses should use this method
   * to determine if name-specific rules applies.
   * The default implementation accepts all none-null
   * names.
   * 
   * @param str - the name to check.
   */
  protected void checkNameLegallity(String str) throws InvalidNameException {
    if (str == null)
      throw new InvalidNameException("null name");
  }
}
