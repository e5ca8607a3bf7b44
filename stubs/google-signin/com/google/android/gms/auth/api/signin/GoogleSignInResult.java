/*
 * Stand-in for Google sign-in (play-services-auth), which cannot be had here: only the names that
 * the internal zzc$1..3 classes use, so that they compile unchanged. It signs nobody in.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class GoogleSignInResult implements Result {
    private final Object account;
    private final Status status;

    public GoogleSignInResult(Object account, Status status) {
        this.account = account;
        this.status = status;
    }
}
