/*
 * Each message writes and reads its own fields, then runs handle on arrival.
 */
package com.brinevik.arcanebackpacks.packets;

import net.minecraft.class_2540;

public interface BasePacket {
    void write(class_2540 buffer);

    void read(class_2540 buffer);

    void handle(PacketContext context);
}
