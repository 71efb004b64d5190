// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222), written for this host.
package net.minecraft;

import dev.emi.trinkets.api.TrinketsApi;
import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.UUID;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final class_3225 field_13974 = new class_3225(this);
    private int syncIdCounter;

    public class_3222(class_3218 world, UUID uuid) {
        super(world, uuid);
    }

    /**
     * Opens a screen handler: closes the current one, creates the new one with the next sync id,
     * makes it current, and hands the type, sync id, title and encoded opening data to the
     * client through MinecraftServer.screenOpener.
     */
    public OptionalInt method_17355(ExtendedScreenHandlerFactory<?> factory) {
        if (factory == null) return OptionalInt.empty();
        if (field_7512 != field_7498) method_7346();
        syncIdCounter = syncIdCounter % 100 + 1;
        class_1703 handler = factory.createMenu(syncIdCounter, method_31548(), this);
        if (handler == null) return OptionalInt.empty();
        field_7512 = handler;
        MinecraftServer.ScreenOpener opener = MinecraftServer.screenOpener;
        if (opener != null) {
            opener.open(handler.method_17358(), handler.field_7763, factory.method_5476(), encode(factory, handler.method_17358()));
        }
        return OptionalInt.of(handler.field_7763);
    }

    @SuppressWarnings("unchecked")
    private <D> class_9129 encode(ExtendedScreenHandlerFactory<D> factory, class_3917<?> type) {
        class_9129 buf = new class_9129(Unpooled.buffer(), class_5455.GAME);
        if (type instanceof ExtendedScreenHandlerType<?, ?> extended) {
            ((ExtendedScreenHandlerType<?, D>) extended).getPacketCodec().encode(buf, factory.getScreenOpeningData(this));
        }
        return buf;
    }

    @Override
    public void method_7346() {
        int syncId = field_7512.field_7763;
        boolean open = field_7512 != field_7498;
        super.method_7346();
        MinecraftServer.ScreenOpener opener = MinecraftServer.screenOpener;
        if (open && opener != null) opener.close(syncId);
    }

    /**
     * Takes over from the player this one replaces (respawn). Inventory and experience come along
     * only when the old player is alive; what stayed in the trinket slots always does.
     */
    public void method_14203(class_3222 oldPlayer, boolean alive) {
        if (alive) {
            for (int i = 0; i < method_31548().method_5439(); i++) {
                method_31548().method_5447(i, oldPlayer.method_31548().method_5438(i));
            }
            method_31548().field_7545 = oldPlayer.method_31548().field_7545;
            field_7495 = 0;
            method_7255(oldPlayer.field_7495);
        }
        setCreative(oldPlayer.method_68878());
        TrinketsApi.getTrinketComponent(oldPlayer).ifPresent(from -> TrinketsApi.getTrinketComponent(this).ifPresent(to -> to.copyFrom(from)));
    }
}
