// Stand-in for Fabric API's PayloadTypeRegistry, written for this host. Besides the codecs of one
// direction it keeps that direction's receivers, and carries payloads in process (the host's transport).
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry("client-to-server");
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry("server-to-client");

    private final String direction;
    private final Map<class_2960, class_9139<? super class_9129, ? extends class_8710>> codecs = new HashMap<>();
    private final Map<class_2960, Consumer<class_8710>> receivers = new HashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    /**
     * This returns nothing, where Fabric's register returns the registered payload type.
     */
    public synchronized <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
        if (codecs.putIfAbsent(id.comp_2242(), codec) != null) {
            throw new IllegalArgumentException(id.comp_2242() + " is already registered " + direction);
        }
    }

    // Host transport: installs the receiving side's handler for one payload id; false if one exists.
    public synchronized boolean receiver(class_2960 id, Consumer<class_8710> receiver) {
        if (!codecs.containsKey(id)) {
            throw new IllegalArgumentException("Cannot register a receiver: no payload type " + id + " registered " + direction);
        }
        return receivers.putIfAbsent(id, receiver) == null;
    }

    // Host transport: writes the payload through its codec into a fresh buffer, reads it back with the
    // same codec and hands the copy to the receiver (dropped when the other side has none).
    @SuppressWarnings("unchecked")
    public void deliver(class_8710 payload) {
        class_2960 id = payload.method_56479().comp_2242();
        class_9139<class_9129, class_8710> codec;
        Consumer<class_8710> receiver;
        synchronized (this) {
            codec = (class_9139<class_9129, class_8710>) codecs.get(id);
            receiver = receivers.get(id);
        }
        if (codec == null) throw new IllegalArgumentException("Payload " + id + " is not registered " + direction);
        class_9129 buf = new class_9129(Unpooled.buffer(), class_5455.GAME);
        codec.encode(buf, payload);
        class_8710 copy = codec.decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " unread bytes");
        }
        if (receiver != null) receiver.accept(copy);
    }
}
