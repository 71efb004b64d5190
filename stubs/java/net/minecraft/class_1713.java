// Stand-in for Minecraft's SlotActionType (intermediary class_1713), written for this host.
package net.minecraft;

/**
 * Holds only pickup, quick move and swap, whereas the game also has THROW, CLONE, QUICK_CRAFT and
 * PICKUP_ALL.
 */
public enum class_1713 {
    field_7790,
    field_7794,
    field_7791
}
