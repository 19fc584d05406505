package se.zallario.commons.name;

import java.io.Serializable;

/**
 * The QualifiedName class encapsulates a node-name
 * with Namespace-context.
 *
 * @see Namespace
 * @see LocalName
 */
public class QualifiedName
  implements Cloneable, Comparable<QualifiedName>, Serializable {

  private static final long serialVersionUID = 3833742166324163895L;
  private int hash;
  private LocalName name;
  private Namespace ns;

  /**
   * Create a new QualifiedName.
   * 
   * @param ns - the Namespace for <code>name</code>, may be null.
   * @param name - the LocalName object for this QualifiedName.
   * @throws InvalidNameException if <code>ns</code> or <code>name</code>
   * are illegal for this QualifiedName.
   */
  public QualifiedName(Namespace ns, LocalName name) 
    throws InvalidNameException {
    // Checks run before any field is set, namespace first, so overrides called here must use only
    // their argument.
    checkNamespaceLegallity(ns);
    checkLocaNameLegallity(name);

    this.ns = ns;
    this.name = name;
    // The hash is fixed here; it must be computed after both fields are assigned, since
    // calculateHashCode reads them.
    this.hash = calculateHashCode();
  }

  /**
   * Create anew QualifiedName.
   * 
   * @param ns the Namespace for <code>name</code>, may be null.
   * @param localName - the name of the LocalName for this Name.
   */
  public QualifiedName(Namespace ns, String localName)
    throws InvalidNameException {
    // A null localName makes the LocalName constructor throw before this class's checks run.
    this(ns, new LocalName(localName));
  }

  /**
   * Leaves both fields null and hash at 0; calculateHashCode is not called.
   */
  QualifiedName() {
  }

  /**
   * Return the LocalName for this QualifiedName.
   * 
   * @return the LocalName referred to by this QualifiedName.
   */
  public LocalName getLocalName() {
    return name;
  }

  /**
   * Return the Namespace associated with this QualifiedName.
   * 
   * @return the Namespace object for this QualifiedName or null
   * if none is set.
   */
  public Namespace getNamespace() {
    return ns;
  }

  /**
   * Compares two QualifiedName objects to determine order.
   * Lexical ordering is used, and the if the Namespace is equal,
   * lexical ordering is used also for the LocalName.
   * <p>
   * If both <code>ns</code> and <code>o.ns</code> are both null,
   * they are considered equal.
   * 
   * @param o - the QualifiedName to compare this one to.
   * @return a negative value if this QualifiedName orders first, a positive
   * value if <code>o</code> orders first and 0 if they have the same order.
   */
   public int compareTo(QualifiedName o) {
    // A null namespace orders before any non-null one, so (null, "b") sorts before ("u", "a");
    // local names decide only between equal namespaces.
    int test = compare(this.ns, o.ns);
    if (test == 0) {
      test = compare(this.name, o.name);
    }
    return test;
  }

   /**
    * Get a hash code for this QualifiedName.
    *
    * @return a hashcode that uniquely identifies this QualifiedName.
    */
   public int hashCode() {
    return hash;
  }

   /**
    * Return QualifiedName as a String representation of itself.
    *
    * @return a textual representation of this QualifiedName.
    */
   public String toString() {
    return name + "[" + (ns == null ? "" : ns.getURI()) + "]";
  }

   /**
    * Compare two QualifiedName objects to see if they are equal.
    * Two QualifiedName are considered equal if their namespaces
    * and their local names are equal. A null namespace equals
    * only another null namespace.
    *
    * @param o the QualifiedName to compare this one to.
    * @return true if <code>this</code> is equal to <code>o</code>
    * false otherwise.
    */
   public boolean equals(Object o) {
    if (!(o instanceof QualifiedName))
      return false;
    QualifiedName n = (QualifiedName) o;
    // When either side has no namespace, both must lack one, so ("u", "a") differs from (null,
    // "a").
    if ((ns == null || n.ns == null))
      return ns == n.ns && n.name.equals(name);
    if (ns == null)
      return false;
    if (n.ns == null)
      return false;
    // Namespace equality is Namespace.equals, not URI text.
    return (n.name.equals(name) && n.getNamespace().equals(ns));
  }


  public Object clone() {
    // The copy shares the same Namespace and LocalName instances and reruns the legality checks.
    return new QualifiedName(ns, name);
  }
  
  /**
   * Check the legallity of the Namespace for this Name.
   * An InvalidNameException may be thrown to indicate
   * an invalid Namespace. Subclasses should use this method
   * to determine if Namespace-specific rules applies.
   * <p>
   * The default implementation accepts all Namespaces.
   * @param ns - the namespace to check
   */
  protected void checkNamespaceLegallity(Namespace ns)
    throws InvalidNameException {
  }

  /**
   * Check the legallity of the LocalName for this Name.
   * An InvalidNameException may be thrown to indicate
   * an invalid LocalName. Subclasses should use this method
   * to determine if name-specific rules applies.
   * The default implementation accepts all none-null
   * names
   * 
   * @param name - the name to check.
   */
  protected void checkLocaNameLegallity(LocalName name)
    throws InvalidNameException {
    if (name == null)
      throw new InvalidNameException("null local name");
  }

  /**
   * Create a fixed hashcode for this Name.
   * The default implementation return the value
   * of ns.hashCode() xored with name.hashCode().
   * 
   * @return an integer identifying this Name.
   */
  protected int calculateHashCode() {
    // A missing namespace is hashed as the empty string's hash combined with the local name's
    // hash.
    if (this.ns != null)
      return this.ns.hashCode() ^ this.name.hashCode();
    else
      return "".hashCode() ^ this.name.hashCode();
  }

  /**
   * Null orders before non-null and two nulls are equal; both arguments must otherwise be mutually
   * comparable.
   */
  private int compare(Comparable o, Comparable p) {
    if (o == null && p == null)
      return 0;
    else if (o != null && p != null)
      return o.compareTo(p);
    else if (o == null)
      return -1;
    else
      return 1;
  }
}
