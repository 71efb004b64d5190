// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746), written for this host.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_1657 {
    public class_746(class_638 world, UUID uuid) {
        super(world, uuid);
    }

    /** Closes the open screen and tells the server to close its screen handler too. */
    @Override
    public void method_7346() {
        class_310 client = class_310.method_1551();
        client.closeServerHandler(field_7512.field_7763);
        field_7512 = field_7498;
        client.method_1507(null);
    }
}
