// Stand-in for Fabric API's FluidConstants, written for this host.
package net.fabricmc.fabric.api.transfer.v1.fluid;

public final class FluidConstants {
    private FluidConstants() {
    }

    /** Droplets in one bucket. */
    public static final long BUCKET = 81000;
}
