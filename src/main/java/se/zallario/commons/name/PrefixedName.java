package se.zallario.commons.name;

/**
 * A PrefixedName is a QualifiedName that, in addition
 * to a Namespace and a LocalName also has a prefix associated
 * with the name.
 * 
 * Prefix has no effect on the name other than hint at what
 * that name represent at a higher level.
 * 
 * e.g at a namespace level, with prefix 'org' and Namespace 'xec',
 * and a LocalName with the name 'example.org'
 *
 */
public class PrefixedName extends QualifiedName implements Cloneable {

  private static final long serialVersionUID = 4122262843660842553L;
  /**
   * equals and hashCode are inherited, so the prefix has no part in equality or hashing: names
   * differing only in prefix are equal.
   */
  private String prefix;

  /**
   * Create a new PrefixedName.
   * 
   * @param prefix - the prefix to associate with this name.
   * @param ns - the namespace for the name.
   * @param name - the name.
   * @throws InvalidNameException if one or more of the arguments are illegal.
   */
  public PrefixedName(String prefix, Namespace ns, LocalName name)
   throws InvalidNameException {
    // Namespace and local name are checked by super first, so their exception wins when the prefix
    // is also invalid.
    super(ns, name);
    // A null prefix passes the default check; toString then leaves it out.
    checkPrefixLegallity(prefix);
    this.prefix = prefix;
  }

  /**
   * Create a new PrefixedName.
   * 
   * @param prefix - the prefix to associate with this name.
   * @param ns - the namespace for the name.
   * @param name - the name.
   * @throws InvalidNameException if one or more of the arguments are illegal.
   */
  public PrefixedName(String prefix, Namespace ns, String name)
   throws InvalidNameException {
    super(ns, name);
    checkPrefixLegallity(prefix);
    this.prefix = prefix;
  }

  /**
   * Leaves prefix, namespace and local name null.
   */
  protected PrefixedName() {
  }

  /**
   * Get the prefix associated with this name.
   * 
   * @return the associated prefix.
   */
  public String getPrefix() {
    return prefix;
  }

  public Object clone() {
    // Runs all checks again through the public constructor and always yields a PrefixedName
    // sharing the same Namespace and LocalName.
    return new PrefixedName(prefix, this.getNamespace(), this.getLocalName());
  }

  /**
   * Get this name as a string.
   * If the prefix for this name is non-null
   * then the toString() representation
   * will be on the form 'prefix:name[ns]', otherwise
   * the value returned by super.toString() is
   * returned.
   * 
   * @return a String representation of this name.
   */
  public String toString() {
    // Prefix "p", local name "n" and namespace "u" give "p:n[u]".
    return (prefix == null ? super.toString() : prefix + ":" + super.toString());
  }

  /**
   * Check the legallity of the specified prefix.
   * An InvalidNameException may be thrown to indicate
   * an invalid prefix. Subclasses should use this method
   * to determine if any prefix-specific rules applies.
   * The default implementation accepts all prefixes.
   * 
   * @param pref - the prefix to check.
   */
  protected void checkPrefixLegallity(String pref)
   throws InvalidNameException {
  }

}
