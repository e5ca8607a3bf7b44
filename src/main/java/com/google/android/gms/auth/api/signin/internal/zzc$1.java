/*
 * Subclass of zzc.zza typed to GoogleSignInResult. When run against a client, it hands the stored
 * options and a new zzc$1$1 to the zzg returned by zzqs().
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

class zzc$1 extends zzc.zza<GoogleSignInResult> {
    final zzc api;
    final GoogleApiClient apiClient;
    final GoogleSignInOptions signInOptions;

    zzc$1(zzc api, GoogleApiClient client, GoogleApiClient apiClient, GoogleSignInOptions signInOptions) {
        // zza is an inner class of zzc, so the superclass needs api as its enclosing instance.
        api.super(client);
        this.api = api;
        this.apiClient = apiClient;
        this.signInOptions = signInOptions;
    }

    @Override
    protected void zza(zzd clientImpl) throws RemoteException {
        ((zzg) clientImpl.zzqs()).zza(new zzc$1$1(this), this.signInOptions);
    }

    protected Result zzc(Status status) {
        return zzn(status);
    }

    /**
     * Builds the result from the status alone, with null as the first argument.
     */
    protected GoogleSignInResult zzn(Status status) {
        return new GoogleSignInResult(null, status);
    }
}
