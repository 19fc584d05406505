/*
 * Turns a slash-separated string into a chain of linked nodes, each holding one segment and a link
 * to its parent. The constructor trims one leading and one trailing slash, keeps the text after
 * the last slash as this node's name, and builds the parent from the rest through createNewPath.
 * Subclasses override createNewPath so every ancestor in the chain is of their own type. The hash
 * is taken from the full rendered string once, at construction, and equals and toString both rely
 * on that rendering.
 */
package se.zallario.commons.path;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The StringPath class builds on Strings and 'new StringPath('a/b/c') is
 * equal to base = new StringPath('a'); base = new StringPath(base, 'b');
 * new StringPath(base, 'c');
 * Each part of the path is separated by a separator char.
 * This is specified by the getSeparator() method and is considered to
 * be a part of the path specification. 
 */
public class StringPath implements EnumeratedPath {

  private static final long serialVersionUID = 3976734774553818928L;
  private String name;
  private StringPath parent;
  private int hash;

  public StringPath(String fullpath) {
    this(null, fullpath);
  }

  public StringPath(StringPath parent, String path) {
    if (path == null)
      throw new IllegalArgumentException("null path");
    // Only one slash is trimmed at each end, so "/a/b/" becomes "a/b".
    if (path.endsWith("/"))
      path = path.substring(0, path.length() -1);
    if (path.startsWith("/"))
      path = path.substring(1);

    this.parent = parent;
    this.name = path;
    // For "a/b/c" the mark is 3, so the parent is built from "a/b" and the name becomes "c". The
    // recursion then splits "a/b" the same way, and the passed-in parent ends up above the
    // shallowest segment.
    int mark = path.lastIndexOf('/');
    if (mark != -1) {
      this.parent = createNewPath(parent, name.substring(0, mark));
      this.name = name.substring(mark + 1);
    }
    // This must run after parent and name are final, because calculateHashCode renders the whole
    // chain through toString.
    this.hash = calculateHashCode();
  }

  public StringPath() {
    this.name = "";
    this.parent = null;
  }

  /** Enumerate the paths from the root down to this path. */
  public Enumeration<Path> enumerate() {
    // Each ancestor is pushed onto the front of the list, so the head ends up being the root.
    EnumLink curr = new EnumLink(this);
    StringPath tmp = this.parent;
    while (tmp != null) {
      EnumLink child = curr;
      curr = new EnumLink(tmp);
      curr.next = child;
      tmp = tmp.parent;
    }
    return curr.enumerate();
  }

  public int compareTo(Path o) {
    if (o == null)
      return -1;
    StringPath path = (StringPath) o;
    // Parents are compared recursively before names, so a node with no parent orders before any
    // node that has one.
    int test = compareParents(this, path);
    if (test == 0)
      return compareNames(this, path);
    else
      return test;
  }

  public String getName() {
    return name;
  }

  public Path getParent() {
    return parent;
  }

  public char getSeparator() {
    return '/';
  }

  protected Object clone() {
    return createNewPath(parent, name);
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof StringPath))
      return false;
    StringPath path = (StringPath) obj;
    // The cached hashes reject most unequal paths before the full strings are built and compared.
    return path.hash == this.hash && path.toString().equals(toString());
  }
  
  public int hashCode() {
    return hash;
  }

  public String toString() {
    if (parent == null)
      return name;
    else {
      String par = parent.toString();
      // An empty parent rendering adds no separator, so the result never starts with a slash.
      return (par.length() == 0 ? name : par + '/' + name);
    }
  }

  protected int calculateHashCode() {
    return toString().hashCode();
  }

  protected StringPath createNewPath(StringPath parent, String path) {
    return new StringPath(parent, path);
  }


  private int compareParents(StringPath one, StringPath two) {
    if (one.parent == null && two.parent == null) {
      return 0;
    } else if(one.parent == null) {
      return -1;
    } else if(two.parent == null) {
      return 1;
    } else {
      return one.parent.compareTo(two.parent);
    }
  }

  private int compareNames(StringPath one, StringPath two) {
    if (one.name == null && two.name == null)
      return 0;
    else if (one.name == null)
      return -1;
    else if (two.name == null)
      return 1;
    else return one.name.compareTo(two.name);
  }

  private static class EnumLink implements Serializable {
    private static final long serialVersionUID = 3905519423703036467L;
    private StringPath path;
    private EnumLink next;

    private EnumLink(StringPath path) {
      this.path = path;
    }

    private Enumeration<Path> enumerate() {
      return new Enumeration<Path>() {
          private EnumLink next = EnumLink.this;
          public boolean hasMoreElements() {
            return next != null;
          }
          public Path nextElement() {
            if (next == null)
              throw new NoSuchElementException();
            EnumLink tmp = next;
            next = next.next;
            return tmp.path;
          }
        };
    }
  }
}
