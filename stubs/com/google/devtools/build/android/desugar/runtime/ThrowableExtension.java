/*
 * Stand-in for the desugar runtime's ThrowableExtension (Android's build tools add it to
 * desugared code; no registry serves it): prints a throwable's stack trace.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
