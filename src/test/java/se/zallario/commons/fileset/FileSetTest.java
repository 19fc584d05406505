/*
 * Tests the file sets, which expose a folder, a jar or a single file as Resources addressed by
 * slash paths, together with ResourceLocatorImpl and ResourceClassLoader, which find resources and
 * define classes from them. Each test writes its input into a fresh temporary folder; class
 * content is the compiled Arguments class, so the loader under test defines a real class. Watching
 * sets are driven either by the daemon timer, after start, or by calling checkScan directly, and
 * their events go through a listener into the events queue, which await reads. The timer is
 * cancelled after each test so scheduled scans stop with it.
 */
package se.zallario.commons.fileset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.zallario.commons.path.StringPath;
import se.zallario.commons.resource.Resource;
import se.zallario.commons.resource.ResourceClassLoader;
import se.zallario.commons.resource.ResourceLocator;
import se.zallario.commons.util.Arguments;

class FileSetTest {

    // Any compiled class that needs only java.*, loaded again by the loader under test.
    private static final String CLASS = "se.zallario.commons.util.Arguments";
    /**
     * Dots become slashes and ".class" is added, the path form the file sets use for a class.
     */
    private static final String ENTRY = CLASS.replace('.', '/') + ".class";

    @TempDir
    Path dir;
    /**
     * A daemon timer cannot keep the JVM running if a test fails before cancelling it.
     */
    private final Timer timer = new Timer(true);
    /**
     * Listeners may be called from the timer thread, so events pass through a blocking queue that
     * await polls.
     */
    private final BlockingQueue<FileSetEvent> events = new LinkedBlockingQueue<FileSetEvent>();

    @AfterEach
    void stopTimer() {
        timer.cancel();
    }

    @Test
    void folderClassesLoadThroughTheResourceClassLoader() throws Exception {
        File root = dir.resolve("classes").toFile();
        write("classes/" + ENTRY, classBytes());
        write("classes/notes.txt", "n".getBytes());
        // The pattern matches only names ending in .class, so notes.txt is left out of the paths.
        RegexpFileSet set = new RegexpFileSet(root, "^.+\\.class$");
        assertEquals("[" + ENTRY + "]", Arrays.toString(set.getResourcePaths()));
        assertEquals("application/java-vm", set.getResource(new StringPath(ENTRY)).getContentType());
        ResourceClassLoader loader = loader(set);
        Class<?> c = loader.loadClass(CLASS);
        // The class is defined by this loader, not taken from the test class path it is also on.
        assertSame(loader, c.getClassLoader());
        assertEquals("se.zallario.commons.util", c.getPackage().getName());
        // The code source is the set's root folder, not the class file itself, while getResource
        // below gives the file's own URL.
        assertEquals(root.toURI().toURL(), c.getProtectionDomain().getCodeSource().getLocation());
        assertEquals(new File(root, ENTRY).toURI().toURL(), loader.getResource(ENTRY));
        assertThrows(ClassNotFoundException.class, () -> loader.loadClass("pkg.Missing"));
    }

    @Test
    void jarEntriesAreServedFromMemory() throws Exception {
        File jar = dir.resolve("a.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry(ENTRY));
            out.write(classBytes());
        }
        // JarFile here is the file set class of this package; java.util.jar.JarFile is not
        // imported.
        JarFile set = new JarFile(jar, null);
        Resource r = set.getResource(new StringPath(ENTRY));
        assertEquals("jar:" + jar.toURI().toURL() + "!/" + ENTRY, r.getURL().toString());
        assertEquals("application/java-vm", r.getContentType());
        // The jar is deleted before the class is loaded, so loading can only succeed from bytes
        // the set already holds.
        jar.delete();
        Class<?> c = loader(set).loadClass(CLASS);
        assertEquals(jar.toURI().toURL(), c.getProtectionDomain().getCodeSource().getLocation());
    }

    @Test
    void classLoaderClosesTheClassStream() throws Exception {
        // A one-element array lets the anonymous stream record the close from inside its method.
        boolean[] closed = {false};
        byte[] bytes = classBytes();
        // The resource hands out the Arguments bytes in a stream whose close only sets the flag.
        Resource r = new FileResource(dir.toFile(), new StringPath(ENTRY), dir.toFile()) {
            public InputStream getInputStream() {
                return new ByteArrayInputStream(bytes) {
                    public void close() { closed[0] = true; }
                };
            }
        };
        // This locator answers every path with the same resource.
        new ResourceClassLoader(null, new ResourceLocator() {
            public Resource getResource(se.zallario.commons.path.Path p) { return r; }
            public Resource[] getResources(se.zallario.commons.path.Path p) { return new Resource[] {r}; }
        }).loadClass(CLASS);
        assertTrue(closed[0]);
    }

    @Test
    void resourcesWithCollidingPathsDiffer() {
        File f = dir.toFile();
        // "Aa" and "BB" have the same String hash code, so equality must compare the paths
        // themselves and not just their hashes.
        Resource a = new FileResource(f, new StringPath("Aa"), f);
        assertNotEquals(a, new FileResource(f, new StringPath("BB"), f));
        // A resource never equals its own path object.
        assertNotEquals(a, a.getPath());
        assertEquals(a, new FileResource(f, new StringPath("Aa"), f));
    }

    @Test
    void locatorPrefersTheEarlierSet() throws Exception {
        write("a/x.txt", "A".getBytes());
        write("b/x.txt", "B".getBytes());
        // Both folders hold an x.txt, with contents A and B.
        ResourceLocatorImpl locator = new ResourceLocatorImpl(new FileSet[] {
            new RegexpFileSet(dir.resolve("a").toFile()), new RegexpFileSet(dir.resolve("b").toFile())});
        StringPath x = new StringPath("x.txt");
        // getResource returns the match from the first set in the array.
        assertEquals("A", new String(locator.getResource(x).getInputStream().readAllBytes()));
        assertEquals("text/plain", locator.getResource(x).getContentType());
        // getResources returns the matches from both sets.
        assertEquals(2, locator.getResources(x).length);
    }

    @Test
    void trivialFileSetReportsChangeAndRemoval() throws Exception {
        File f = write("t.txt", "t".getBytes());
        TrivialFileSet set = new TrivialFileSet(f, timer);
        assertEquals("[t.txt]", Arrays.toString(set.getResourcePaths()));
        set.addFileSetListener(events::add);
        // From here scans run on the timer, started with 10 as the interval argument.
        set.start(10);
        // Setting the time back 10000 ms makes it differ from the time the set recorded, which the
        // scan reports as a change.
        f.setLastModified(f.lastModified() - 10000);
        await(FileSetEvent.RESOURCE_CHANGED, null);
        f.delete();
        await(FileSetEvent.RESOURCE_REMOVED, null);
    }

    @Test
    void trivialFileSetReportsAChangeOnce() throws Exception {
        File f = write("o.txt", "o".getBytes());
        // With no timer nothing scans on its own; the test calls checkScan itself.
        TrivialFileSet set = new TrivialFileSet(f, null);
        set.addFileSetListener(events::add);
        f.setLastModified(f.lastModified() - 10000);
        set.checkScan();
        // The second scan sees the time the first one recorded, so one change yields exactly one
        // event.
        set.checkScan();
        assertEquals(1, events.size());
    }

    @Test
    void classFileSetWatchesItsFolder() throws Exception {
        File a = write("w/a/A.class", "a".getBytes());
        write("w/b.txt", "b".getBytes());
        ClassFileSet set = new ClassFileSet(dir.resolve("w").toFile(), timer);
        // Only .class files are listed, found in subfolders too and named relative to the root, so
        // b.txt is left out.
        assertEquals("[a/A.class]", Arrays.toString(set.getResourcePaths()));
        set.addFileSetListener(events::add);
        set.start(10);
        // A class in a new subfolder is reported as added, under its path relative to the root.
        write("w/c/B.class", "b".getBytes());
        await(FileSetEvent.RESOURCE_ADDED, "c/B.class");
        a.setLastModified(a.lastModified() - 10000);
        await(FileSetEvent.RESOURCE_CHANGED, "a/A.class");
        a.delete();
        await(FileSetEvent.RESOURCE_REMOVED, "a/A.class");
    }

    @Test
    void fileSetsRefuseMissingOrWrongRoots() throws Exception {
        File missing = dir.resolve("missing").toFile();
        File file = write("f.txt", "f".getBytes());
        assertThrows(FileNotFoundException.class, () -> new RegexpFileSet(missing));
        // A plain file is refused as the root of a WatchedFileSet; FileNotFoundException would
        // also pass, as it is an IOException.
        assertThrows(IOException.class, () -> new WatchedFileSet(file, null));
        assertThrows(FileNotFoundException.class, () -> new TrivialFileSet(missing, timer));
    }

    private File write(String name, byte[] bytes) throws IOException {
        Path p = dir.resolve(name);
        // Parent folders are created first so nested names such as "classes/..." can be written.
        Files.createDirectories(p.getParent());
        return Files.write(p, bytes).toFile();
    }

    private static byte[] classBytes() throws IOException {
        // The name is resolved next to the Arguments class, in its package.
        return Arguments.class.getResourceAsStream("Arguments.class").readAllBytes();
    }

    private static ResourceClassLoader loader(FileSet set) {
        return new ResourceClassLoader(null, new ResourceLocatorImpl(new FileSet[] {set}));
    }

    // Waits for an event of the type (and resource path, if given), passing over others.
    private void await(int type, String path) throws InterruptedException {
        // Each poll waits up to five seconds, so the test fails only after five quiet seconds;
        // events that do not match are taken off the queue and lost.
        for (FileSetEvent e; (e = events.poll(5, TimeUnit.SECONDS)) != null;) {
            if (e.getType() == type && (path == null || path.equals(e.getResource().getPath().toString()))) {
                return;
            }
        }
        fail("no event " + type + " " + path);
    }
}
