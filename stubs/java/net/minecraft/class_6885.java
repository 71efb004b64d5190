// Stand-in for Minecraft's RegistryEntryList (intermediary class_6885), written for this host.
package net.minecraft;

import java.util.List;

public interface class_6885<T> {
    int method_40247();

    /** Named: the entries of one tag. */
    final class class_6888<T> implements class_6885<T> {
        private final class_6862<T> tag;
        private final List<T> entries;

        public class_6888(class_6862<T> tag, List<T> entries) {
            this.tag = tag;
            this.entries = List.copyOf(entries);
        }

        public class_6862<T> method_40251() {
            return tag;
        }

        public List<T> entries() {
            return entries;
        }

        public int method_40247() {
            return entries.size();
        }
    }
}
