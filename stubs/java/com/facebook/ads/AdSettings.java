// Stand-in for Facebook Audience Network (com.facebook.ads): plain, deterministic, no network.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {
    private static final List<String> testDevices = new ArrayList<>();

    public static void addTestDevice(String deviceHash) {
        // Only stored; no load here reads it.
        testDevices.add(deviceHash);
    }
}
