// Stand-in for Firebase Instance ID's result (com.google.firebase:firebase-iid): only the member the app
// calls, see FirebaseInstanceId.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
