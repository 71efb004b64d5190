// Stand-in for Minecraft's BlockEntityType (intermediary class_2591), written for this host: the key
// registries and API lookups use; a block makes its own block entities (class_2343).
package net.minecraft;

public class class_2591<T extends class_2586> {
}
