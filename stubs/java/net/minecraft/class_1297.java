// Stand-in for Minecraft's Entity (intermediary class_1297), written for this host.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds only id, UUID, position and box; unlike Minecraft, method_5773 does nothing where
 * Minecraft runs the base tick, and method_5753 is always false where Minecraft asks the entity
 * type.
 */
public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private final class_1937 world;
    private final double width, height;
    private double x, y, z;
    private boolean removed;

    protected class_1297(class_1937 world, double width, double height) {
        this.world = world;
        this.width = width;
        this.height = height;
    }

    public int method_5628() { return id; }

    public UUID method_5667() { return uuid; }

    public void method_5826(UUID uuid) { this.uuid = uuid; }

    public class_1937 method_73183() { return world; }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5707(class_243 pos) {
        return method_5649(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public boolean method_31481() { return removed; }

    /** Removes the entity from its world. */
    public void method_31472() {
        removed = true;
        if (world != null) world.removeEntity(this);
    }

    public void method_5773() {
    }

    public boolean method_5753() {
        return false;
    }

    public void method_5694(class_1657 player) {
    }

    protected void method_5652(class_11372 view) {
    }

    protected void method_5749(class_11368 view) {
    }
}
