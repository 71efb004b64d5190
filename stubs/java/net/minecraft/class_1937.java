// Stand-in for Minecraft's World (intermediary class_1937), written for this host: block states and
// block entities by position, and a list of entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class class_1937 {
    private final boolean isClient;
    final Map<class_2338, class_2680> blockStates = new HashMap<>();
    final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    final List<class_1297> entities = new ArrayList<>();

    protected class_1937(boolean isClient) {
        this.isClient = isClient;
    }

    public boolean method_8608() { return isClient; }

    public class_2680 method_8320(class_2338 pos) {
        return blockStates.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    /**
     * Sets the state at pos. A block entity whose block changes is removed; a block that provides
     * a block entity gets a new one.
     */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        if (state.method_26215()) blockStates.remove(pos);
        else blockStates.put(pos, state);
        if (old.method_26204() != state.method_26204()) {
            class_2586 oldEntity = blockEntities.remove(pos);
            if (oldEntity != null) oldEntity.method_31662(null);
            if (state.method_26204() instanceof class_2343 provider) {
                class_2586 entity = provider.method_10123(pos, state);
                if (entity != null) {
                    entity.method_31662(this);
                    blockEntities.put(pos, entity);
                }
            }
        }
        return true;
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /** Removes the block at pos (no loot is dropped by this host). */
    public boolean method_22352(class_2338 pos, boolean drop) {
        // The game's World also emits break particles and a sound.
        return !method_8320(pos).method_26215() && method_8501(pos, class_2246.field_10124.method_9564());
    }

    /**
     * Does nothing here. The game's World plays the sound to nearby players.
     */
    public void method_8396(class_1657 source, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (type.isInstance(entity) && entity.method_5829().method_994(box)) {
                T t = type.cast(entity);
                if (predicate.test(t)) found.add(t);
            }
        }
        return found;
    }
}
