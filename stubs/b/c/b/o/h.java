// Stand-in (stubs/) for a class of the cloud storage library, which can't be had here.
package b.c.b.o;

import java.io.File;

/** Stand-in for a cloud storage reference: a path below the storage folder. */
public class h {
    public final File file;

    h(File file) {
        this.file = file;
    }

    /** The child reference at a slash-separated path. */
    public h a(String path) {
        return new h(new File(file, path));
    }
}
