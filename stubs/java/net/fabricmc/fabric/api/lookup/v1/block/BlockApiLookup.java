// Stand-in for Fabric API's BlockApiLookup, written for this host: providers by block entity type.
package net.fabricmc.fabric.api.lookup.v1.block;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;

public final class BlockApiLookup<A, C> {
    private final Map<class_2591<?>, BlockEntityApiProvider<A, C>> providers = new ConcurrentHashMap<>();

    public void registerForBlockEntities(BlockEntityApiProvider<A, C> provider, class_2591<?>... types) {
        for (class_2591<?> type : types) {
            if (providers.putIfAbsent(type, provider) != null) throw new IllegalArgumentException("Duplicate provider for " + type);
        }
    }

    /** The API of the block entity at pos, or null. */
    public A find(class_1937 world, class_2338 pos, C context) {
        class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity == null) return null;
        // Only providers keyed by block entity type are consulted, while Fabric API's lookup also
        // tries providers registered for blocks and fallback providers.
        BlockEntityApiProvider<A, C> provider = providers.get(blockEntity.method_11017());
        return provider == null ? null : provider.find(blockEntity, context);
    }

    @FunctionalInterface
    public interface BlockEntityApiProvider<A, C> {
        A find(class_2586 blockEntity, C context);
    }
}
