// Stand-in for Minecraft's RegistryEntryList (intermediary class_6885), written for this host.
package net.minecraft;

import java.util.List;

public interface class_6885<T> {
    int method_40247();

    /** Named: the entries of one tag. */
    final class class_6888<T> implements class_6885<T> {
        private final List<T> entries;

        public class_6888(List<T> entries) {
            this.entries = List.copyOf(entries);
        }

        public List<T> entries() {
            return entries;
        }

        public int method_40247() {
            return entries.size();
        }
    }
}
