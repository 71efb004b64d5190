/*
 * Carries the sending player and the side that received the packet: the server receiver passes
 * false and the client receiver passes true.
 */
package com.brinevik.arcanebackpacks.packets;

import net.minecraft.class_1657;

public class PacketContext {
    private final class_1657 player;
    private final boolean client;

    public PacketContext(class_1657 player, boolean client) {
        this.player = player;
        this.client = client;
    }

    public class_1657 getSendingPlayer() {
        return player;
    }

    public boolean isClient() {
        return client;
    }

    public boolean isServer() {
        return !client;
    }
}
