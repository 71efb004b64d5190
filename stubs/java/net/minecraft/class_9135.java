// Stand-in for Minecraft's PacketCodecs (intermediary class_9135), written for this host.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public interface class_9135 {
    class_9139<class_2540, Integer> field_48550 = class_9139.method_56438((v, buf) -> buf.method_10804(v), class_2540::method_10816);
    class_9139<class_2540, String> field_48554 = class_9139.method_56438((v, buf) -> buf.method_10814(v), class_2540::method_19772);

    static <B extends class_2540, V> class_9139.ResultFunction<B, V, List<V>> method_56363() {
        return element -> class_9139.method_56438((list, buf) -> {
            buf.method_10804(list.size());
            for (V v : list) element.encode(buf, v);
        }, buf -> {
            int size = buf.method_10816();
            List<V> list = new ArrayList<>(Math.min(size, 65536));
            for (int i = 0; i < size; i++) list.add(element.decode(buf));
            return list;
        });
    }
}
