/*
 * Stand-in for Google sign-in (play-services-auth), which cannot be had here: only the names that
 * the internal zzc$1..3 classes use, so that they compile unchanged. It signs nobody in.
 */
package com.google.android.gms.auth.api.signin.internal;

class zzc$1$1 {
    final zzc$1 call;

    zzc$1$1(zzc$1 call) {
        this.call = call;
    }
}
