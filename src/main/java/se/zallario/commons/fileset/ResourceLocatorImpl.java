package se.zallario.commons.fileset;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import se.zallario.commons.path.Path;
import se.zallario.commons.resource.Resource;
import se.zallario.commons.resource.ResourceLocator;

/**
 * This merges several filesets into one lookup table. It is a snapshot, so later scans of those
 * sets are not reflected.
 */
public class ResourceLocatorImpl implements ResourceLocator {

    // map with key Path (resource path) to list of Resources 
    private Map<Path, List<Resource>> resources;

    public ResourceLocatorImpl(FileSet[] sets) {
        this.resources = new HashMap<Path, List<Resource>>();
        // A null array throws NullPointerException.
        for (int i = 0; i < sets.length; i++) {
            FileSet set = sets[i];
            Path[] paths = set.getResourcePaths();
            for (int j = 0; j < paths.length; j++) {
                Path path = paths[j];
                // Only the first resource per path is taken from each set. For a path shared
                // across sets, the set earlier in the array wins getResource.
                Resource res = set.getResource(path);
                doPut(path, res);
            }
        }
    }

    // impls
    public synchronized Resource getResource(Path path) {
        List<Resource> l = resources.get(path);
        return l == null || (l.size() == 0) ? null : l.get(0);
    }

    // impls
    public synchronized Resource[] getResources(Path path) {
        List<Resource> l = resources.get(path);
        if (l == null || (l.size() == 0)) { return new Resource[0]; }
        return l.toArray(new Resource[l.size()]);
    }

    /** Add a resource */
    protected void doPut(Path next, Resource res) {
        List<Resource> l = resources.get(next);
        // for the first occurrence of a specific path, create a list
        // to hold all resources found under that path
        if (l == null) {
            l = new LinkedList<Resource>();
            resources.put(next, l);
        }
        l.add(res);
    }

}
