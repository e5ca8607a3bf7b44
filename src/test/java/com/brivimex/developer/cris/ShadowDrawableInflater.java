package com.brivimex.developer.cris;

import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric hands Resources the JVM's class loader, whose Android classes are not the sandbox's,
 * so a drawable named by class (the framework's progress spinner in every ProgressDialog) fails its
 * cast. This loads it through the sandbox, as the device's own class loader would.
 */
@Implements(className = "android.graphics.drawable.DrawableInflater", isInAndroidSdk = false)
public class ShadowDrawableInflater {
    @Implementation
    protected Drawable inflateFromClass(String className) throws ReflectiveOperationException {
        return Class.forName(className).asSubclass(Drawable.class).getConstructor().newInstance();
    }
}
