package se.zallario.commons.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Utility API to determine the mime type of files. Uses 
 * a simple properties file.
 * 
 */
public class MimeTypes {

	private static Properties types;

	static {
		// Runs once, on first use of the class. An InternalError here leaves the class unusable,
		// and later accesses throw NoClassDefFoundError.
		try {
			InputStream in = MimeTypes.class.getClassLoader().getResourceAsStream("se/zallario/commons/util/mimetype.props");
			if ( in == null ) {
				throw new FileNotFoundException("failed to load 'se/zallario/commons/util/mimetype.props'");
			}
			
			types = new Properties();
			types.load(in);
			in.close();
			
		} catch (IOException e) {
			throw new InternalError("failed to load mime type properties: " + e.getMessage());
		}
	}

	private MimeTypes() {}

	/**
	 * Determines the mime type of a given file.
	 * 
	 * @param file the file
	 * @return the mime type or null if none could be determined
	 */
	public static String getFileType(File file) {
		if ( file == null ) throw new IllegalArgumentException("null file argument");

		String name = file.getName();
		// Only the text after the last dot counts: "a.tar.gz" gives "gz", ".bashrc" gives
		// "bashrc", and "a" gives null.
		int mark = name.lastIndexOf('.');
		
		return mark == -1 ? null : getExtensionType(name.substring(mark +1));
	}

	/**
	 * Determines the mime type of a given extension.
	 * 
	 * @param extension the extension
	 * @return the mime type or null if none could be determined
	 */
	public static String getExtensionType(String extension) {
		if ( extension == null ) throw new IllegalArgumentException("null extension argument");
		// The lookup is lowercased, so keys in the properties file must be lowercase to match.
		return (String)types.get(extension.toLowerCase());
	}

}
