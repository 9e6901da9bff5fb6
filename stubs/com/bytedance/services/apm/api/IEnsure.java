// Stands in for the APM's IEnsure: the hook that reports unexpected states.
package com.bytedance.services.apm.api;

public interface IEnsure {

    void reportLogException(Throwable throwable, String message);

    void ensureNotReachHere(Throwable throwable, String message);
}
