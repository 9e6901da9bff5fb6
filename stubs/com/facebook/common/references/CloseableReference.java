// Stand-in for Fresco's image pipeline: a holder of a decoded image.
package com.facebook.common.references;

public class CloseableReference<T> {
    private volatile T value;

    public CloseableReference(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void close() {
        value = null;
    }

    public static void closeSafely(CloseableReference<?> reference) {
        if (reference != null) {
            reference.close();
        }
    }
}
