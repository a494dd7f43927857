// Stand-in for the GoogleApiClient callback interfaces of Play services.
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface f {
    interface a_2 {
        void i(Bundle hint);

        void g(int cause);
    }

    interface b_2 {
        void f(com.google.android.gms.common.a_2 result);
    }
}
