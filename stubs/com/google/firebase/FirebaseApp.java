/*
 * Stand-in for Firebase's FirebaseApp, which is not available here (Google's services are not).
 * initializeApp just returns the one process-wide instance; nothing is configured or contacted.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    /**
     * Never null here; Firebase's returns null when no default options can be loaded from the
     * app's resources.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
