/*
 * Stand-in for Google sign-in (play-services-auth), which cannot be had here: only the names that
 * the internal zzc$1..3 classes use, so that they compile unchanged. It signs nobody in.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;

// Holds no anonymous class: the names zzc$1..3 belong to the first commit's files.
class zzc {
    GoogleSignInOptions zza(GoogleApiClient client) {
        return new GoogleSignInOptions();
    }

    abstract class zza<R extends Result> {
        final GoogleApiClient client;

        zza(GoogleApiClient client) {
            this.client = client;
        }

        protected abstract void zza(zzd clientImpl) throws RemoteException;
    }
}
