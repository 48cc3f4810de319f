// Stand-in (stubs/) for a class of the cloud storage service, which can't be had here.
package b.c.b.o;

import java.io.File;

/**
 * Stand-in for the cloud storage service, which can't be had here: its "bucket" is a folder on
 * this machine, named by the system property veda.storage.dir, by default veda-storage under
 * java.io.tmpdir.
 */
public class b_2 {
    public final File folder;

    b_2(File folder) {
        this.folder = folder;
    }

    /** The storage of this machine. */
    public static b_2 c() {
        String dir = System.getProperty("veda.storage.dir");
        return new b_2(dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "veda-storage"));
    }

    /** The root reference. */
    public h b() {
        return new h(folder);
    }
}
