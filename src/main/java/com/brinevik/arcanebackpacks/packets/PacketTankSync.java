/*
 * Carries a tank snapshot (water droplets, lava droplets and experience points) to the client and
 * hands it to an open BackpackContainerScreen. The wire form is a presence flag followed, only for
 * a non-empty tank, by the three values; read mirrors write field for field, so their order must
 * stay in step.
 */
package com.brinevik.arcanebackpacks.packets;

import com.brinevik.arcanebackpacks.screen.BackpackContainerScreen;
import com.brinevik.arcanebackpacks.tank.BackpackTank;

import net.minecraft.class_2540;
import net.minecraft.class_310;

/**
 * Server → Client: update tank display in BackpackContainerScreen.
 */
public class PacketTankSync implements BasePacket {

    private BackpackTank tank;

    public PacketTankSync() {}

    public PacketTankSync(BackpackTank tank) {
        // A null tank becomes EMPTY, so write and handle always have a tank to work with.
        this.tank = tank != null ? tank : BackpackTank.EMPTY;
    }

    @Override
    public void write(class_2540 buf) {
        // An empty tank sends only the false flag, which read turns back into EMPTY.
        boolean hasData = tank != null && !tank.isEmpty();
        buf.method_52964(hasData);
        if (hasData) {
            buf.method_52974(tank.waterDroplets());
            buf.method_52974(tank.lavaDroplets());
            buf.method_10804(tank.xpPoints());
        }
    }

    @Override
    public void read(class_2540 buf) {
        if (buf.readBoolean()) {
            long water = buf.readLong();
            long lava = buf.readLong();
            int xp = buf.method_10816();
            this.tank = new BackpackTank(water, lava, xp);
        } else {
            this.tank = BackpackTank.EMPTY;
        }
    }

    @Override
    public void handle(PacketContext ctx) {
        if (!ctx.isClient()) return;
        class_310 mc = class_310.method_1551();
        // If another screen or no screen is open, the snapshot is dropped.
        if (mc.field_1755 instanceof BackpackContainerScreen containerScreen) {
            containerScreen.applyTankSync(tank);
        }
    }
}
