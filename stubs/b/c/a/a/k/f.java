// Stand-in (stubs/) for a class of the cloud storage library, which can't be had here.
package b.c.a.a.k;

/** Stand-in for the cloud storage library's success listener: handed the task's result. */
public interface f<T> {
    void a(T result);
}
