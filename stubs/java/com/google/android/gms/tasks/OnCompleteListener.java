// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks): the
// completion callback that FirebaseMessaging.getToken()'s Task takes.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
