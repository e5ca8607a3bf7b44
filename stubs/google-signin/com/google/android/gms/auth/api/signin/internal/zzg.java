/*
 * Stand-in for Google sign-in (play-services-auth), which cannot be had here: only the names that
 * the internal zzc$1..3 classes use, so that they compile unchanged. It signs nobody in.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

interface zzg {
    void zza(zzc$1$1 callback, GoogleSignInOptions options);

    void zzb(zzc$2$1 callback, GoogleSignInOptions options);

    void zzc(zzc$3$1 callback, GoogleSignInOptions options);
}
