// Replacement for Fast Android Networking, which the registries here do not serve: the app only
// initializes it, with the application context it keeps.
package com.androidnetworking;

import android.content.Context;

public final class AndroidNetworking {
    private static Context context;

    public static void initialize(Context context) {
        AndroidNetworking.context = context;
    }
}
