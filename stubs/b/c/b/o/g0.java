// Stand-in (stubs/) for a class of the cloud storage library, which can't be had here.
package b.c.b.o;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for the cloud storage library's upload: writes bytes or a local file under the reference. */
public class g0 extends z<g0.b_2> {
    public final h reference;
    private final byte[] bytes;
    private final Uri file;

    public g0(h reference, Object metadata, byte[] bytes) {
        this.reference = reference;
        this.bytes = bytes;
        this.file = null;
    }

    public g0(h reference, Object metadata, Uri file, Uri resumeFrom) {
        this.reference = reference;
        this.bytes = null;
        this.file = file;
    }

    @Override
    protected b_2 run() throws IOException {
        File target = reference.file;
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        long written = 0;
        try (OutputStream out = new FileOutputStream(target)) {
            if (bytes != null) {
                out.write(bytes);
                written = bytes.length;
            } else {
                try (InputStream in = new FileInputStream(file.getPath())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; written += n) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        return new b_2(written);
    }

    /** The snapshot of a finished upload. */
    public static class b_2 {
        public final long bytesTransferred;

        b_2(long bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }
    }
}
