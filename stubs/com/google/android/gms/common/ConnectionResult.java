// Stand-in for the ConnectionResult of Play services: a plain class, never made here.
package com.google.android.gms.common;

public class ConnectionResult {
}
