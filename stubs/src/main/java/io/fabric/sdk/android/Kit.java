// Stand-in for Fabric's Kit: a plain replacement so the app's code runs; a kit passed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
