// Stand-in for Fabric's io.fabric.sdk.android.Kit (Fabric is not served by the registry).
package io.fabric.sdk.android;

/**
 * A service that {@link Fabric#with} starts.
 */
public abstract class Kit {
}
