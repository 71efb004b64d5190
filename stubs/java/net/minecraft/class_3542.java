// Stand-in for Minecraft's StringIdentifiable (intermediary class_3542), written for this host.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public interface class_3542 {
    String method_15434();

    /** A codec over the enum's constants by their {@link #method_15434()} names. */
    static <E extends Enum<E> & class_3542> Codec<E> method_28140(Supplier<E[]> values) {
        Map<String, E> byName = new HashMap<>();
        // Reads names only; Minecraft's codec also accepts ordinals.
        return Codec.STRING.comapFlatMap(name -> {
            E e;
            synchronized (byName) {
                if (byName.isEmpty()) for (E v : values.get()) byName.put(v.method_15434(), v);
                e = byName.get(name);
            }
            return e != null ? DataResult.success(e) : DataResult.error(() -> "Unknown element name: " + name);
        }, class_3542::method_15434);
    }
}
