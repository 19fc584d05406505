package se.zallario.commons.fileset;

import java.io.IOException;
import java.security.cert.Certificate;

import se.zallario.commons.path.Path;
import se.zallario.commons.resource.Resource;
import se.zallario.commons.resource.ResourceLocator;

/**
 * Base interface for filesets. A fileset represents a collection of
 * data files ("resources"), where each resource can be accessed
 * with a unique name. Resources usually represent disk or network
 * resources held by some collecting abstraction such as a filesytem
 * folder or archive, which means this interface enables a sort
 * of indirect access to those collections' resources.
 */
public interface FileSet extends ResourceLocator {

    /**
     * Scans the collection's structure and collects all resources.
     * @throws IOException in case of disk access errors during scanning.
     */
    public void scan() throws IOException;

    /**
     * Returns the paths of all collected resources.
     * @return a non-null array of resource paths
     */
    public Path[] getResourcePaths();

    /**
     * Returns an array of certificates associated with the given resource,
     * or null if the collection of this resource is unsigned. If the
     * collection has certificates which do not sign the given resource,
     * then an empty array must be returned rather than a null reference. 
     * @return in general, the same as for Resource.getCertficates(),
     *         but a fileset can sign the resource with certificated
     *         not associated with the resource itself.
     */
    public Certificate[] getCertificates(Resource resource);
}
