/*
 * Runs the library end to end on a build output folder. A ClassFileSet collects the class files
 * there, one of them is fetched as a Resource and its bytes are signed with an HMAC, and the same
 * set then backs a ResourceClassLoader that defines that class again. Finally two string parsers
 * turn a duration and a size into numbers.
 */
package se.zallario.commons;

import java.io.File;
import java.util.HexFormat;

import se.zallario.commons.fileset.ClassFileSet;
import se.zallario.commons.fileset.FileSet;
import se.zallario.commons.fileset.ResourceLocatorImpl;
import se.zallario.commons.path.StringPath;
import se.zallario.commons.resource.Resource;
import se.zallario.commons.resource.ResourceClassLoader;
import se.zallario.commons.util.HMAC;
import se.zallario.commons.util.StringDurations;
import se.zallario.commons.util.StringSizes;

/**
 * Example, run from the project root after a build: collects the class files of
 * client/target/classes, signs one with an HMAC and loads it again through a
 * ResourceClassLoader over that folder.
 */
public class LibraryExample {

    public static void main(String[] args) throws Exception {
        File root = new File("client/target/classes");
        ClassFileSet set = new ClassFileSet(root);
        System.out.println(set.getResourcePaths().length + " class files under " + root);

        // The path is slash separated, relative to the set's root and keeps the .class suffix, the
        // same class that is loaded by name below.
        Resource r = set.getResource(new StringPath("se/zallario/commons/util/HMAC.class"));
        System.out.println(r.getURL() + " (" + r.getContentType() + ")");
        // The whole class file is read into memory and signed in one call.
        byte[] mac = new HMAC("SHA-256", 64, "key".getBytes()).digest(r.getInputStream().readAllBytes());
        // HexFormat prints two lowercase hex digits per byte of the MAC.
        System.out.println("HMAC-SHA256: " + HexFormat.of().formatHex(mac));

        // The loader reads from the set only through the locator, which is given the set as its
        // single member.
        ClassLoader loader = new ResourceClassLoader(null, new ResourceLocatorImpl(new FileSet[] {set}));
        Class<?> c = loader.loadClass("se.zallario.commons.util.HMAC");
        // The printed code source location shows which root the class was defined from.
        System.out.println("loaded " + c + " from " + c.getProtectionDomain().getCodeSource().getLocation());

        System.out.println("\"90s\" = " + StringDurations.toMillis("90s") + " ms, \"1.5kb\" = "
                + StringSizes.toBytes("1.5kb") + " bytes");
    }
}
