// Stand-in for Minecraft's ItemEntity (intermediary class_1542), written for this host.
package net.minecraft;

public class class_1542 extends class_1297 {
    private static final int DESPAWN_AGE = 6000;

    private class_1799 stack;
    private int field_7202;
    private int age;
    private int health = 5;
    private boolean inFire;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(world, 0.25, 0.25);
        method_5814(x, y, z);
        this.stack = stack;
    }

    public class_1799 method_6983() { return stack; }

    public void method_6979(class_1799 stack) { this.stack = stack; }

    public void method_6982(int pickupDelay) { this.field_7202 = pickupDelay; }

    /** Host control: whether the item lies in fire or lava. */
    public void setInFire(boolean inFire) { this.inFire = inFire; }

    @Override
    public void method_5773() {
        if (stack.method_7960()) {
            method_31472();
            return;
        }
        if (field_7202 > 0) field_7202--;
        age++;
        if (inFire && !method_5753() && --health <= 0) {
            method_31472();
            return;
        }
        if (age >= DESPAWN_AGE) method_31472();
    }

    @Override
    public boolean method_5753() {
        return super.method_5753();
    }

    /** A touching player picks up what fits once the pickup delay is over. */
    @Override
    public void method_5694(class_1657 player) {
        // Unlike ItemEntity, there is no owner check, so any touching player may take the stack
        // once the delay ends.
        if (method_73183().method_8608() || method_31481() || field_7202 > 0) return;
        player.method_31548().method_7394(stack);
        if (stack.method_7960()) method_31472();
    }
}
