// Stand-in for Minecraft's PlayerManager (intermediary class_3324), written for this host.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    /** The live list of connected players. */
    public List<class_3222> method_14571() { return players; }
}
