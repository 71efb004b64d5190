// Stand-in for Minecraft's RegistryEntryLookup (intermediary class_7871), written for this host.
package net.minecraft;

import java.util.Optional;

public interface class_7871<T> {
    /** The named entry list of a tag, if the registry has that tag. */
    Optional<class_6885.class_6888<T>> method_46733(class_6862<T> tag);
}
