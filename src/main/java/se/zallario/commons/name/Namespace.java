package se.zallario.commons.name;

import java.io.Serializable;
import java.util.Objects;

/**
 * Namespace objects.
 * 
 * Namespace objects are used for eliminating name collisions.
 */
public final class Namespace implements Comparable<Namespace>, Serializable {

  private static final long serialVersionUID = 3904678297223902517L;
  private int hash;
  private String uri;

  /**
   * Package-private, so code outside this package gets instances from NamespaceFactory, which
   * keeps one per URI while it is reachable. A null uri throws NullPointerException here.
   */
  Namespace(String uri) {
    this.uri = uri;
    // The URI hash is cached once; hashCode reads only this value.
    hash = uri.hashCode();
  }

  /**
   * Leaves uri null and hash at 0.
   */
  protected Namespace() {
  }

  /**
   * Get the URI that this Namespace is based upon.
   * 
   * @return the URI in a string representation.
   */
  public String getURI() {
    return uri;
  }

  /**
   * Get a unique hash code for this Namespace.
   * 
   * @return an integer that uniquely identifies this Namespace.
   */
  public int hashCode() {
    return hash;
  }

  /**
   * Get a textual representation of this Namespace.
   * 
   * @return the URI in a string representation.
   */
  public String toString() {
    return uri;
  }

  /**
   * Compare this Namespace to the specified Object
   * to determine whether they are equal.
   * 
   * This is done by comparing the URIs, since
   * different URIs may share a hashcode.
   */
  public boolean equals(Object obj) {
    if (! (obj instanceof Namespace))
      return false;
    return Objects.equals(uri, ((Namespace) obj).uri);
  }

  /**
   *  Compare the specified Namespace to this one.
   *  Lexical ordering is used to compare this object
   *  to the one specified.
   */
  public int compareTo(Namespace o) {
    return uri.compareTo(o.uri);
  }
}
