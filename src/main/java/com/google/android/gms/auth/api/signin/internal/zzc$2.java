/*
 * Subclass of zzc.zza typed to Status. When run, it passes a new zzc$2$1 and the value of
 * api.zza(apiClient) to zzb on the client's zzqs() cast to zzg.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

class zzc$2 extends zzc.zza<Status> {
    final zzc api;
    final GoogleApiClient apiClient;

    zzc$2(zzc api, GoogleApiClient client, GoogleApiClient apiClient) {
        api.super(client);
        this.api = api;
        this.apiClient = apiClient;
    }

    @Override
    protected void zza(zzd clientImpl) throws RemoteException {
        ((zzg) clientImpl.zzqs()).zzb(new zzc$2$1(this), this.api.zza(this.apiClient));
    }

    protected Status zzb(Status status) {
        return status;
    }

    /**
     * The status is returned unchanged through zzb.
     */
    protected Result zzc(Status status) {
        return zzb(status);
    }
}
