/*
 * Holds two static helpers: a precondition check that throws when its condition is false, and a
 * zip extractor that streams each entry of the input into a file under a folder named for the
 * veda.
 */
package app.veda.handlers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's own helpers: an argument check, and the unpacking of a veda's zip asset.
 */
public class Helpers {

    /**
     * Returns silently on true; on false throws IllegalArgumentException carrying the given
     * message.
     */
    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Each entry "<language>/<file>" of the zip lands as "<dest><veda>/<language>/<file>".
     */
    public static void unzip(InputStream zip, String dest, String veda) throws IOException {
        File root = new File(dest, veda);
        try (ZipInputStream in = new ZipInputStream(zip)) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A file entry may come before its folder's entry, or have none at all, so its
                // parent folders are made before it is opened.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry, not of the whole zip, so
                    // each loop copies exactly one entry with the reused buffer.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
