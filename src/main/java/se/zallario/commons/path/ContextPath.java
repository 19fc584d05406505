package se.zallario.commons.path;

/**
 * The ContextPath indicates a filesystemlike path.
 * ContextPath - in difference to PathExpr paths are absolute
 * unless prefixed by a '/' on the first part of the path.
 */
public class ContextPath extends StringPath implements SystemPath {

  private static final long serialVersionUID = 3546925800864625209L;
  private boolean isRelative;

  public ContextPath(String fullpath) {
    this(null, fullpath);
  }

  public ContextPath(ContextPath parent, String path) {
    super(parent, path);
    if (parent != null) {
      // A child keeps its parent's relative flag; only a root path reads it from the text.
      this.isRelative = parent.isRelative;
    } else {
      // A leading "/" marks the path relative here; the flag is read from the argument before
      // StringPath strips that slash, so the parents it built from the stripped text get it too.
      this.isRelative = path.startsWith("/");
      for (Path p = getParent(); p != null; p = p.getParent())
        ((ContextPath) p).isRelative = isRelative;
    }
  }

  public ContextPath() {
    this("");
  }

  public boolean isAbsolute() {
    return !isRelative;
  }

  public int compareTo(Path o) {
    int test = super.compareTo(o);
    if (test != 0)
      return test;
    // Reached only when the text order ties; a Path that is not a ContextPath throws
    // ClassCastException.
    boolean otherRelative = ((ContextPath) o).isRelative;
    if (otherRelative && isRelative)
      return 0;
    // relative paths order before absolute ones
    if (isRelative)
      return -1;
    if (otherRelative)
      return 1;

    return 0;
  }

  public int hashCode() {
    int i = super.hashCode();
    // Flipping the low bit separates relative and absolute paths with the same text in most cases.
    if (isRelative)
      i = i ^ 0x1;
    return i;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof ContextPath))
      return false;
    return (super.equals(obj) ? isRelative == ((ContextPath) obj).isRelative : false);
  }

  public String toString() {
    String str = super.toString();
    // Absolute paths print with a leading "/": new ContextPath("a/b") prints "/a/b", while new
    // ContextPath("/a/b") prints "a/b".
    if ((!isRelative && !str.startsWith("/")))
      return '/' + str;
    else
      return str;
  }

  protected StringPath createNewPath(StringPath parent, String path) {
    // The parent must be a ContextPath or null, or the cast throws.
    return new ContextPath((ContextPath) parent, path);
  }
}
