/*
 * Maps each packet class to a payload type so packets travel over Fabric play networking.
 * registerMessage must run for a class before sendToServer or sendToPlayer gets an instance of it;
 * otherwise those methods throw IllegalStateException. Each registration builds a codec around the
 * packet's own write and read. Received packets are handed to handle on the server or client
 * thread. Ids come from a per-channel counter, so the order of registration fixes each class's id.
 */
package com.brinevik.arcanebackpacks.packets;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public class PacketChannel {

    private final String modId;
    /**
     * Each payload id is the mod id plus "p" plus this counter, taken and incremented once per
     * registration: p0, p1, and so on.
     */
    private int nextId = 0;
    /**
     * Keyed by exact runtime class: the send methods look up packet.getClass(), so an instance of
     * a subclass is found only if that subclass was registered itself.
     */
    private final Map<Class<?>, ChannelEntry<?>> registry = new HashMap<>();

    public static PacketChannel create(String modId) {
        return new PacketChannel(modId);
    }

    private PacketChannel(String modId) {
        this.modId = modId;
    }

    @SuppressWarnings("unchecked")
    public <T extends BasePacket> void registerMessage(
            Class<T> clazz, Supplier<T> factory, boolean bidirectional) {

        class_8710.class_9154<Payload<T>> payloadType =
                new class_8710.class_9154<>(class_2960.method_60655(modId, "p" + nextId++));

        class_9139<class_9129, Payload<T>> codec = class_9139.method_56438(
                (payload, buf) -> payload.innerPacket().write(buf),
                buf -> {
                    // Decoding needs a blank instance from the factory, which read then fills from
                    // the buffer.
                    T p = factory.get();
                    p.read(buf);
                    return new Payload<>(payloadType, p);
                }
        );

        PayloadTypeRegistry.playC2S().register(payloadType, codec);
        // Every registered packet is accepted from clients, and handling is queued onto the server
        // thread rather than run where the payload arrived.
        ServerPlayNetworking.registerGlobalReceiver(payloadType,
                (payload, ctx) -> ctx.server().execute(() ->
                        payload.innerPacket().handle(new PacketContext(ctx.player(), false))));

        // Only with this flag does the packet get a server-to-client registration and a client
        // receiver, which sendToPlayer relies on.
        if (bidirectional) {
            PayloadTypeRegistry.playS2C().register(payloadType, codec);
            ClientPlayNetworking.registerGlobalReceiver(payloadType,
                    (payload, ctx) -> ctx.client().execute(() ->
                            payload.innerPacket().handle(new PacketContext(ctx.player(), true))));
        }

        registry.put(clazz, new ChannelEntry<>(payloadType));
    }

    @SuppressWarnings("unchecked")
    public <T extends BasePacket> void sendToServer(T packet) {
        ChannelEntry<T> entry = (ChannelEntry<T>) registry.get(packet.getClass());
        if (entry == null) throw new IllegalStateException("Packet not registered: " + packet.getClass());
        ClientPlayNetworking.send(new Payload<>(entry.payloadType(), packet));
    }

    @SuppressWarnings("unchecked")
    public <T extends BasePacket> void sendToPlayer(class_3222 player, T packet) {
        ChannelEntry<T> entry = (ChannelEntry<T>) registry.get(packet.getClass());
        if (entry == null) throw new IllegalStateException("Packet not registered: " + packet.getClass());
        ServerPlayNetworking.send(player, new Payload<>(entry.payloadType(), packet));
    }

    record ChannelEntry<T extends BasePacket>(class_8710.class_9154<Payload<T>> payloadType) {
    }

    static final class Payload<T extends BasePacket> implements class_8710 {
        private final class_9154<Payload<T>> payloadType;
        private final T packet;

        Payload(class_9154<Payload<T>> payloadType, T packet) {
            this.payloadType = payloadType;
            this.packet = packet;
        }

        public T innerPacket() {
            return packet;
        }

        @Override
        public class_9154<? extends class_8710> method_56479() {
            return payloadType;
        }
    }
}
