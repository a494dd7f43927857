// Stand-in for the Mobile Ads SDK's ad size; g is the banner size.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize g = new AdSize();
}
