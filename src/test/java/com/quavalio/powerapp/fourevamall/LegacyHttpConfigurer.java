/*
 * A Robolectric instrumentation configurer that keeps the sandbox from loading org.apache.http
 * classes itself, so the usual class path loads them. Robolectric creates it with its
 * ShadowProviders injected through the constructor.
 */
package com.quavalio.powerapp.fourevamall;

import javax.inject.Inject;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric's sandbox, found through META-INF/services: on a device the app's org.apache.http
 * is one library (org.apache.http.legacy), but android-all carries only a few old classes of it
 * (org.apache.http.conn.ssl.SSLSocketFactory and its like), which the sandbox would take before
 * httpclient's own and so mix two versions (IncompatibleClassChangeError in DefaultHttpClient).
 * The whole package is left to the class path, where httpclient comes before android-all (pom).
 */
public class LegacyHttpConfigurer extends AndroidConfigurer {

    @Inject
    public LegacyHttpConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        // Runs after the default setup, so the exclusion is added on top of Robolectric's own
        // rules. The trailing dot covers the package and every subpackage.
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
