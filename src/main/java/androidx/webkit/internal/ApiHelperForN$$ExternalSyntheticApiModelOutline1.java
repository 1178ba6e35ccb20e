package androidx.webkit.internal;

import android.webkit.TracingConfig;

/**
 * Utilities for creating TracingConfig builders.
 */
public final class ApiHelperForN$$ExternalSyntheticApiModelOutline1 {

    /**
     * Utility to create an instance of TracingConfig.Builder.
     * @return A new TracingConfig.Builder object.
     */
    @SuppressWarnings("NewApi")
    public static TracingConfig.Builder m() {
        // TracingConfig exists only from API 28, so callers must check the SDK level before
        // calling.
        return new TracingConfig.Builder();
    }
}
