// Stand-in for Play Core's install-state listener.
package com.google.android.play.core.install;

public interface a_2 {
    void a(Object state);
}
