// Stand-in for com.google.android.gms.ads.AdRequest: an empty ad request.
package com.google.android.gms.ads;

public class AdRequest extends c.b.b.a.a.e {

    public AdRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends c.b.b.a.a.e.a_2 {
    }
}
