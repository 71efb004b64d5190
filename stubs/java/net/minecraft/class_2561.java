// Stand-in for Minecraft's Text (intermediary class_2561), written for this host.
package net.minecraft;

import java.util.Optional;

public interface class_2561 {
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args.clone());
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    // Visits every plain segment with its effective style (own style over the given parent style);
    // stops at the first non-empty result.
    <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 style);

    class_5250 method_27661();

    default String getString() {
        StringBuilder sb = new StringBuilder();
        method_27658((style, segment) -> {
            sb.append(segment);
            return Optional.empty();
        }, class_2583.field_24360);
        return sb.toString();
    }

    @FunctionalInterface
    interface class_5246<T> {
        Optional<T> accept(class_2583 style, String segment);
    }
}
