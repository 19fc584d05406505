/*
 * userRoot reads the file on its first call and caches the root in a static field, so every
 * factory instance and systemRoot return that one node; child nodes get the same Properties and
 * File, and each put or remove rewrites the whole file from that shared map.
 */
package net.dalvitia.iqwarsclient.prefs;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

/**
 * Preferences kept in the properties file named by the system property
 * net.dalvitia.iqwarsclient.FilePreferencesFactory.file. User and system root are the same tree;
 * each key is stored under its node's path, and every change is written through to the file.
 */
public class FilePreferencesFactory implements PreferencesFactory {

    private static FilePreferences root;

    @Override
    public synchronized Preferences userRoot() {
        if (root == null) {
            // Without the system property the file is .myprefs, resolved against the working
            // directory; a missing file simply starts an empty tree.
            File file = new File(System.getProperty("net.dalvitia.iqwarsclient.FilePreferencesFactory.file", ".myprefs"));
            Properties props = new Properties();
            if (file.exists()) {
                try (Reader in = new FileReader(file)) {
                    props.load(in);
                } catch (IOException e) {
                    // A read failure is only printed; the tree keeps whatever was loaded before
                    // it.
                    e.printStackTrace(System.err);
                }
            }
            root = new FilePreferences(null, "", props, file);
        }
        return root;
    }

    @Override
    public Preferences systemRoot() {
        return userRoot();
    }

    private static class FilePreferences extends AbstractPreferences {

        private final Properties props;
        private final File file;

        FilePreferences(FilePreferences parent, String name, Properties props, File file) {
            super(parent, name);
            this.props = props;
            this.file = file;
        }

        private String prefix() {
            // For the node /net/dalvitia/iqwarsclient, key username is stored as
            // /net/dalvitia/iqwarsclient#username; the '#' keeps a node's keys apart from those of
            // nodes whose path merely extends it, such as /net/dalvitia/iqwarsclientx.
            return absolutePath() + "#";
        }

        private void store() {
            try (Writer out = new FileWriter(file)) {
                props.store(out, null);
            } catch (IOException e) {
                e.printStackTrace(System.err);
            }
        }

        @Override
        protected void putSpi(String key, String value) {
            props.setProperty(prefix() + key, value);
            store();
        }

        @Override
        protected String getSpi(String key) {
            return props.getProperty(prefix() + key);
        }

        @Override
        protected void removeSpi(String key) {
            props.remove(prefix() + key);
            store();
        }

        @Override
        protected void removeNodeSpi() {
            // Drops only this node's own keys, because a child's keys carry a longer path before
            // the '#'.
            props.keySet().removeIf(k -> ((String) k).startsWith(prefix()));
            store();
        }

        @Override
        protected String[] keysSpi() {
            return props.stringPropertyNames().stream().filter(k -> k.startsWith(prefix()))
                    .map(k -> k.substring(prefix().length())).toArray(String[]::new);
        }

        @Override
        protected String[] childrenNamesSpi() {
            // childrenNames therefore reports only children already created in this run; keys in
            // the file do not cause their nodes to be listed.
            return new String[0];
        }

        @Override
        protected AbstractPreferences childSpi(String name) {
            return new FilePreferences(this, name, props, file);
        }

        /**
         * Nothing to do, since store has already written each change.
         */
        @Override
        protected void syncSpi() {
        }

        @Override
        protected void flushSpi() {
        }
    }
}
