// Stand-in for the ResultCallback of Play services.
package com.google.android.gms.common.api;

public interface k<R> {
    void a(R result);
}
