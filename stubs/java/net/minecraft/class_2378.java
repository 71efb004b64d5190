// Stand-in for Minecraft's Registry (intermediary class_2378), written for this host.
package net.minecraft;

public interface class_2378<T> extends Iterable<T> {
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        ((class_2370<V>) registry).add(id, entry);
        return entry;
    }

    /** Raw (numeric) id of an entry, -1 when absent. */
    int method_10206(T entry);

    /** Entry with this raw id, null when absent. */
    T method_10200(int rawId);

    /** Id of an entry, null when absent. */
    class_2960 method_10221(T entry);

    /** Entry with this id, null when absent. */
    T method_63535(class_2960 id);
}
