// Stand-in for Facebook Audience Network (com.facebook.ads): plain, deterministic, no network.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
