package se.zallario.commons.resource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.ProtectionDomain;
import java.security.SecureClassLoader;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import se.zallario.commons.path.Path;
import se.zallario.commons.path.StringPath;

/**
 * ClassLoader implementation that uses a resource locator to
 * retrieve class files and other resources. The package of a loaded
 * class is defined if it does not exist yet. The code source for the
 * class protection domain is taken from the resource if it is a
 * {@link CodeResource}. The expected resource name is the class name
 * (using a '/' instead of '.') plus an <tt>.class</tt> suffix.
 * 
 */
public class ResourceClassLoader extends SecureClassLoader {

  /**
   * Set once by a constructor. Every class and resource lookup in this loader goes through it.
   */
  protected ResourceLocator locator;

  /**
   * Create a new class loader with the specified parent class loader
   * and resource locator.
   * 
   */
  public ResourceClassLoader(ClassLoader parent, ResourceLocator locator) {
    super(parent);
    this.locator = locator;
  } // ResourceClassLoader


  /**
   * Create a new class loader with the specified resource locator.
   * 
   */
  public ResourceClassLoader(ResourceLocator nlocator) {
    if(nlocator == null) {
      throw new IllegalArgumentException("null locator");
    } // if
    // The parent is the system class loader, the default for a SecureClassLoader built without
    // one.
    locator = nlocator;
  } // ResourceClassLoader


  /**
   * Load and return a class by name. Package access is checked with
   * the security manager, if any, before loading.
   * 
   */
  public Class<?> loadClass(String name) throws ClassNotFoundException {
    SecurityManager man = System.getSecurityManager();

    if(man != null) {
      // The check runs only when a security manager is installed. Classes in the default package
      // have no '.', so they are never checked.
      int mark = name.lastIndexOf('.');
  
      if(mark != -1) {
        man.checkPackageAccess(name.substring(0, mark));
      } // if
    } // if
    
    return super.loadClass(name);
  } // loadClass


  /**
   * Find a class by name. The given class is loaded from the resources
   * and its package is defined if not already present.
   * 
   */
  protected Class<?> findClass(final String name) throws ClassNotFoundException {
    int tmpIndex = name.lastIndexOf('.');
    // Example: "a.b.C" gives package "a.b" and path "a/b/C.class". A class in the default package
    // gets a null package.
    final String pack = (tmpIndex != -1 ? name.substring(0, name.lastIndexOf('.')) : null);
    final Path path = new StringPath(name.replace('.', '/') + ".class");

    // Process the request below using an elevated privilege context.
    try {
      return AccessController.doPrivileged(new PrivilegedExceptionAction<Class<?>>() {      
        public Class<?> run() throws ClassNotFoundException {
          // The lookup and the read run inside doPrivileged, so this loader's permissions apply
          // rather than the caller's.
          Resource rec = locator.getResource(path);
    
          if(rec == null) {
            throw new ClassNotFoundException("Class '" + name +
                                             "' not found in resources");
          } // if
    
          try {
            byte[] bytes;
            try (InputStream in = rec.getInputStream()) {
              bytes = toByteArray(in);
            } // try
            CodeSource src = getCodeSource(rec);
            
            // definePackage throws IllegalArgumentException for a package that already exists, so
            // it is defined only once.
            if(pack != null && getPackage(pack) == null) {
              // Defined with no specification or implementation data and no seal URL, so the
              // package is not sealed.
              definePackage(pack, null, null, null, null, null, null, null);
            } // if
            
            return defineClass(name, bytes, 0, bytes.length, 
                               new ProtectionDomain(src, getPermissions(src)));
            
          } catch(IOException e) {
            // Wrapped as an unchecked error so it passes straight out of doPrivileged instead of
            // inside PrivilegedActionException.
            throw new ResourceError(e);
          } // catch
        } // run
      });
    } catch ( PrivilegedActionException e ) {
      // ClassNotFoundException is the only checked exception run() can throw, so this cast always
      // holds.
      throw (ClassNotFoundException) e.getException();
    } // try
        
  } // findClass


  /**
   * Get the permission collection for this protection domain based on
   * the code source.
   * 
   */
  protected PermissionCollection getPermissions(CodeSource src) {
    Policy policy = Policy.getPolicy();
    
    return policy.getPermissions(src);
  } // getPermissions


  /**
   * Find a given resource by name and return the URL that points to
   * the resource, or <tt>null</tt> if non is found.
   * 
   * @see java.lang.ClassLoader#findResource
   */
  protected URL findResource(String name) {
    // Turns platform separators into '/', e.g. "a\\b.txt" becomes "a/b.txt" on Windows. Where the
    // separator is already '/', the name is unchanged.
    name = name.replace(File.separatorChar, '/');
    Resource rec = locator.getResource(new StringPath(name));
    
    return (rec == null ? null : rec.getURL());
  } // findResource


  /**
   * Attempts to find and return all URLS implied by the given
   * resource name.
   * 
   * @see java.lang.ClassLoader#findResources
   */
  protected Enumeration<URL> findResources(String name) {
    name = name.replace(File.separatorChar, '/');
    // The locator returns an empty array when nothing matches, so the enumeration then has no
    // elements.
    final Resource [] arr = locator.getResources(new StringPath(name));

    return new Enumeration<URL>() {
      int i = 0;

      public boolean hasMoreElements() {
        return (i < arr.length);
      } // hasMoreElements


      public URL nextElement() {
        if(i >= arr.length) {
          throw new NoSuchElementException();
        } // if

        // Each URL is fetched from its resource only when that element is requested.
        return arr[i++].getURL();
      } // nextElement
    }; // Enumeration
  } // findResources
  

  /**
   * Get a {@link CodeSource} for a given resource. If the resource
   * object is an instance of {@link CodeResource} its code source URL
   * will be obtained and used to build a {@link CodeSource}. If not,
   * the {@link CodeSource} is created without a URL.
   */
  protected CodeSource getCodeSource(Resource rec) {
    // A resource that is not a CodeResource gets a CodeSource with a null location but keeps its
    // certificates.
    URL url = (rec instanceof CodeResource ? ((CodeResource) rec).getCodeSource() : null);
    return new CodeSource(url, rec.getCertificates());
  } // getCodeSource
  

  /**
   * Get the contents of a stream as a byte array.
   * 
   */
  private byte[] toByteArray(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte [] buff = new byte[1028];
    int tmp = 0;

    // Reads until end of stream, copying only the bytes each read actually returned.
    while((tmp = in.read(buff)) != -1) {
      out.write(buff, 0, tmp);
    } // while

    return out.toByteArray();
  } // toByteArray
  
} // ResourceClassLoader
