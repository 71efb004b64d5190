// Stand-in for Fabric API's ServerPlayNetworking, written for this host (in-process transport).
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    // Payloads from the client are handled for the server's single player.
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return PayloadTypeRegistry.playC2S().receiver(id.comp_2242(), payload -> {
            MinecraftServer server = MinecraftServer.current();
            class_3222 player = server == null ? null : server.getPlayer();
            if (player != null) handler.receive((T) payload, new Context(server, player));
        });
    }

    /**
     * The player argument is ignored here, unlike Fabric API, which sends the payload to that one
     * player over the network.
     */
    public static void send(class_3222 player, class_8710 payload) {
        PayloadTypeRegistry.playS2C().deliver(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, class_3222 player) {
    }
}
