package NCTR.util;

import java.io.File;

/**
 * Thrown when a file's content is not in the format that its reader expects.
 */
public class FileFormatException extends Exception {

	File file;

	public FileFormatException(File file, String msg) {
		super(msg);
		this.file = file;
	}
}
