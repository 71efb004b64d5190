package com.brinevik.arcanebackpacks.packets;

import com.brinevik.arcanebackpacks.upgrade.MagnetState;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Toggles the magnet upgrade for the sending player.
 *
 * The server-side toggle writes to {@link com.brinevik.arcanebackpacks.upgrade.MagnetState}
 * and shows the new state in the action bar — no client-side state is required.
 */
public class PacketToggleMagnet implements BasePacket {

    /**
     * There is no payload. Only the sender matters.
     */
    @Override
    public void write(class_2540 buf) {}

    @Override
    public void read(class_2540 buf) {}

    @Override
    public void handle(PacketContext ctx) {
        if (ctx.isClient()) return;

        class_1657 player = ctx.getSendingPlayer();
        // Only server players are handled, so a client-side call never toggles.
        if (!(player instanceof class_3222 serverPlayer)) return;

        // toggle returns the state after the flip, and the message shows that new state.
        boolean nowEnabled = MagnetState.toggle(serverPlayer.method_5667());

        serverPlayer.method_7353(
                class_2561.method_43470("Magnet Upgrade: ")
                        .method_10852(class_2561.method_43470(nowEnabled ? "ON" : "OFF")
                                .method_27692(nowEnabled ? class_124.field_1060 : class_124.field_1061)),
                true
        );
    }
}
