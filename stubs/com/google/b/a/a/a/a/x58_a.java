// Stands in for the shrunk twin of desugar's ThrowableExtension: a(t) prints the stack trace.
package com.google.b.a.a.a.a;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class x58_a {

    private x58_a() {
    }

    public static void a(Throwable throwable) {
        ThrowableExtension.printStackTrace(throwable);
    }
}
