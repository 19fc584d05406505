package se.zallario.commons.name;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import se.zallario.commons.collection.HashedMap;

/**
 * Namespaces are a way to convey context-information for names.
 * 
 * @see Namespace
 */
public final class NamespaceFactory {

  /**
   * One shared instance; every lookup synchronises on its spaces map.
   */
  private static final NamespaceFactory factory = new NamespaceFactory();
  private HashedMap spaces = new HashedMap();
  private ReferenceQueue queue = new ReferenceQueue();

  public static NamespaceFactory getInstance() {
    return factory;
  }

  private NamespaceFactory() {
    // only one allowed.
  }

  /**
   * Return a new Namespace relative to the one given.
   * If a Namespace with that specified URI already exist,
   * It will be returned instead.
   * 
   * @param parent - the Namespace which <code>uri</code> is relative too.
   * @param uri - the URI for the new Namespace.
   * @return A new Namespace object or an already existing one with the
   * same URI as passed.
   */
  public Namespace getNamespace(Namespace parent, String uri) {
    Namespace namespace = null;

    if (uri == null)
      throw new IllegalArgumentException("null uri");
    if (parent == null)
      throw new IllegalArgumentException("null parent");

    // Joins with exactly one "/" unless the parent already ends with one: "a" with "b" and "a/"
    // with "b" both give "a/b". A leading "/" on uri is kept, so "a" with "/b" gives "a//b".
    synchronized(spaces) {
      String par = parent.getURI();
      if (!par.endsWith("/")) {
        par = par + "/" + uri;
      } else {
        par = par + uri;
      }
      namespace = getNamespace(par);
    }
    return namespace;
  }

  /**
   * Return a Namespace with the specified URI.
   * If a Namespace with that URI alrady exists, it
   * will be returned instead.
   *
   * @param uri - the URI of the Namespace to get.
   * @return A new Namespace object or an already existing one with the
   * same URI as passed
   */
  public Namespace getNamespace(String uri) {
    if (uri == null)
      throw new IllegalArgumentException("null uri");

    synchronized(spaces) {
      // Removes entries whose Namespace has been collected, so the map does not grow with dead
      // URIs.
      pollGC();
      // Interning gives one String instance per URI text, used as both map key and Namespace URI.
      uri = uri.intern();
      Entry e = (Entry) spaces.get(uri);
      // Entries are weak, so a Namespace stays cached only while something else references it; a
      // cleared entry yields null here.
      Namespace impl = (e == null ? null : (Namespace) e.get());
      if (impl == null) {
        impl = new Namespace(uri);
        // Drop the cleared entry so a fresh one replaces it below.
        e = null;
      }
      if (e == null) {
        e = new Entry(uri, impl);
        spaces.put(uri, e);
      }
      return impl;
    }
  }

  private void pollGC() {
    Entry e = null;
    while((e = (Entry) queue.poll()) != null)
      if (spaces.get(e.uri) == e)
        spaces.remove(e.uri);
  }

  /**
   * Registered with queue so pollGC can find the key once the referent is gone; uri is held
   * strongly because get() then returns null.
   */
  private class Entry extends WeakReference {
    private String uri;
    private Entry(String uri, Object referent) {
      super(referent, queue);
      this.uri = uri;
    }
  }

}
