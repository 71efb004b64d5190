// Stand-in for Fabric API's ClientPlayNetworking, written for this host (in-process transport).
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return PayloadTypeRegistry.playS2C().receiver(id.comp_2242(), payload -> {
            class_310 client = class_310.method_1551();
            // The handler runs at once on the thread that delivers the payload, and the payload is
            // dropped when there is no client or player, whereas Fabric API runs play payload
            // handlers on the client thread.
            if (client != null && client.field_1724 != null) handler.receive((T) payload, new Context(client, client.field_1724));
        });
    }

    public static void send(class_8710 payload) {
        if (MinecraftServer.current() == null) throw new IllegalStateException("Cannot send packets when not in game");
        PayloadTypeRegistry.playC2S().deliver(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client, class_746 player) {
    }
}
