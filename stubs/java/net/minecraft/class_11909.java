// Stand-in for Minecraft's Click (intermediary class_11909), written for this host: cursor position and mouse input.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, class_11910 comp_4800) {
}
