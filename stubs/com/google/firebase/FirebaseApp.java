// Stand-in for Firebase's app registry: the default app, kept in memory once initialised.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseApp {
    private static final List<FirebaseApp> APPS = new ArrayList<>();

    /**
     * The real class exposes its options through getOptions(), not a public field.
     */
    public final FirebaseOptions options;

    private FirebaseApp(FirebaseOptions options) {
        this.options = options;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(APPS);
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        if (!APPS.isEmpty()) {
            throw new IllegalStateException("The default FirebaseApp already exists");
        }
        FirebaseApp app = new FirebaseApp(options);
        APPS.add(app);
        return app;
    }
}
