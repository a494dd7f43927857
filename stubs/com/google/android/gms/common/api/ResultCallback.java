// Stand-in for the ResultCallback of Play services.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
