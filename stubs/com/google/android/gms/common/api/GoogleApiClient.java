// Stand-in for the GoogleApiClient of Play services: only its callback interfaces here.
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface GoogleApiClient {
    interface ConnectionCallbacks {
        void onConnected(Bundle hint);

        void onConnectionSuspended(int cause);
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }
}
