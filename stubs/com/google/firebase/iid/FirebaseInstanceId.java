/*
 * Stand-in for Firebase's FirebaseInstanceId, which is not available here (Google's services are
 * not). No server is asked: the instance id and token are made once per process from random UUIDs
 * and kept in memory, and getInstanceId() returns an already successful play-services Task
 * (Tasks.forResult) with them. It works whether or not FirebaseApp.initializeApp was called, as
 * the real one does after Firebase's start-up provider has initialised it.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final InstanceIdResult result;

    private FirebaseInstanceId() {
        final String token = "standin-" + UUID.randomUUID();
        result = new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        };
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // Always an already successful Task here; Firebase's completes later and can fail.
        return Tasks.forResult(result);
    }
}
