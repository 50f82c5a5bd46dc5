/*
 * Stand-in for Firebase's InstanceIdResult, which is not available here (Google's services are
 * not). The result of the stand-in FirebaseInstanceId.getInstanceId(): a locally made token.
 */
package com.google.firebase.iid;

/**
 * Firebase's InstanceIdResult also has getId(); this stub has only the token.
 */
public interface InstanceIdResult {
    String getToken();
}
