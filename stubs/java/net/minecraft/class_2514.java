// Stand-in for Minecraft's AbstractNbtNumber (intermediary class_2514), written for this host.
package net.minecraft;

public interface class_2514 extends class_2520 {
    Number numberValue();

    @Override
    default class_2520 method_10707() {
        return this;
    }
}
