// Stand-in for Fabric API's FluidVariant, written for this host.
package net.fabricmc.fabric.api.transfer.v1.fluid;

import net.fabricmc.fabric.api.transfer.v1.storage.TransferVariant;
import net.minecraft.class_3611;
import net.minecraft.class_3612;

public final class FluidVariant implements TransferVariant<class_3611> {
    private static final FluidVariant BLANK = new FluidVariant(class_3612.field_15906);

    private final class_3611 fluid;

    private FluidVariant(class_3611 fluid) {
        this.fluid = fluid;
    }

    /**
     * Unlike Fabric API, flowing fluids don't throw here, and variants hold no components, so
     * equality compares the fluid alone.
     */
    public static FluidVariant of(class_3611 fluid) {
        return fluid == class_3612.field_15906 ? BLANK : new FluidVariant(fluid);
    }

    public static FluidVariant blank() {
        return BLANK;
    }

    @Override
    public boolean isBlank() { return fluid == class_3612.field_15906; }

    public boolean isOf(class_3611 fluid) { return this.fluid == fluid; }

    @Override
    public boolean equals(Object o) {
        return o instanceof FluidVariant v && v.fluid == fluid;
    }

    @Override
    public int hashCode() { return fluid.hashCode(); }

    @Override
    public String toString() { return "FluidVariant{" + fluid + "}"; }
}
