package com.brivimex.developer.cris;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plain started service that Chat starts with its notification; it binds to nothing.
 */
public class NormalService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
