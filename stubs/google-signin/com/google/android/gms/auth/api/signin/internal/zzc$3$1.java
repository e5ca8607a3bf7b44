/*
 * Stand-in for Google sign-in (play-services-auth), which cannot be had here: only the names that
 * the internal zzc$1..3 classes use, so that they compile unchanged. It signs nobody in.
 */
package com.google.android.gms.auth.api.signin.internal;

class zzc$3$1 {
    final zzc$3 call;

    zzc$3$1(zzc$3 call) {
        this.call = call;
    }
}
