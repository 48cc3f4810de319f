// Stand-in (stubs/) for a class of the cloud storage library, which can't be had here.
package b.c.a.a.k;

/** Stand-in for the cloud storage library's failure listener: told why a task failed. */
public interface e {
    void a(Exception exception);
}
