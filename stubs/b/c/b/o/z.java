// Stand-in (stubs/) for a class of the cloud storage library, which can't be had here.
package b.c.b.o;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud storage library's task: i() runs it, and each listener hears how it ended,
 * also one added after it ended.
 */
public abstract class z<T> {
    private final List<b.c.a.a.k.e> failureListeners = new ArrayList<>();
    private final List<b.c.a.a.k.f<T>> successListeners = new ArrayList<>();
    private boolean finished;
    private T result;
    private Exception failure;

    protected abstract T run() throws Exception;

    /** Starts the task; it has ended when this returns. */
    public void i() {
        T value = null;
        Exception error = null;
        try {
            value = run();
        } catch (Exception e) {
            error = e;
        }
        List<b.c.a.a.k.e> failed;
        List<b.c.a.a.k.f<T>> succeeded;
        synchronized (this) {
            finished = true;
            result = value;
            failure = error;
            failed = new ArrayList<>(failureListeners);
            succeeded = new ArrayList<>(successListeners);
        }
        for (b.c.a.a.k.e listener : failed) notify(listener);
        for (b.c.a.a.k.f<T> listener : succeeded) notify(listener);
    }

    public z<T> a_6(b.c.a.a.k.e listener) {
        synchronized (this) {
            if (!finished) {
                failureListeners.add(listener);
                return this;
            }
        }
        notify(listener);
        return this;
    }

    public z<T> a_7(b.c.a.a.k.f<T> listener) {
        synchronized (this) {
            if (!finished) {
                successListeners.add(listener);
                return this;
            }
        }
        notify(listener);
        return this;
    }

    private void notify(b.c.a.a.k.e listener) {
        if (failure != null) listener.a(failure);
    }

    private void notify(b.c.a.a.k.f<T> listener) {
        if (failure == null) listener.a(result);
    }
}
