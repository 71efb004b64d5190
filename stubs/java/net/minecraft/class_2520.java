// Stand-in for Minecraft's NbtElement (intermediary class_2520), written for this host.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    /** Tag type id as in the NBT binary format. */
    byte method_10711();

    /** Copy (immutable elements return themselves). */
    class_2520 method_10707();

    /** Writes the payload (without type id and name). */
    void method_10713(DataOutput out) throws IOException;
}
