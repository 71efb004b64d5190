// Stand-in for Minecraft's ServerWorld (intermediary class_3218), written for this host: the
// integrated server's one world, saved to blocks.dat in the world folder.
package net.minecraft;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private static final String FILE = "blocks.dat";

    private final MinecraftServer server;

    public class_3218(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer method_8503() { return server; }

    /** Writes every non-air block and its block entity data, unless saving is suppressed. */
    public void method_14176(class_3536 progressListener, boolean flush, boolean savingDisabled) {
        if (savingDisabled) return;
        class_2487 root = new class_2487();
        int i = 0;
        for (Map.Entry<class_2338, class_2680> e : blockStates.entrySet()) {
            class_2960 id = class_7923.field_41175.method_10221(e.getValue().method_26204());
            if (id == null) continue;
            class_2338 pos = e.getKey();
            class_2487 entry = new class_2487();
            entry.method_10539("pos", new int[] {pos.method_10263(), pos.method_10264(), pos.method_10260()});
            entry.method_10582("block", id.toString());
            class_2586 blockEntity = blockEntities.get(pos);
            if (blockEntity != null) {
                class_2487 data = new class_2487();
                blockEntity.method_11007(class_11372.ofNbt(data, server.method_30611()));
                entry.method_10566("data", data);
            }
            root.method_10566("b" + i++, entry);
        }
        root.method_10569("count", i);
        try {
            Path file = file();
            Files.createDirectories(file.getParent());
            class_2507.method_10630(root, file);
        } catch (Exception ex) {
            throw new IllegalStateException("Could not save the world to " + file(), ex);
        }
    }

    /** Reads back what method_14176 wrote; a missing file leaves the world empty. */
    public void load() {
        Path file = file();
        if (!Files.exists(file)) return;
        class_2487 root;
        try {
            root = class_2507.method_10633(file);
        } catch (Exception ex) {
            throw new IllegalStateException("Could not load the world from " + file, ex);
        }
        int count = root.method_10550("count").orElse(0);
        for (int i = 0; i < count; i++) {
            root.method_10562("b" + i).ifPresent(entry -> {
                int[] p = entry.method_10561("pos").orElse(null);
                class_2248 block = entry.method_10558("block").map(s -> class_7923.field_41175.method_63535(class_2960.method_60654(s))).orElse(null);
                if (p == null || p.length != 3 || block == null) return;
                class_2338 pos = new class_2338(p[0], p[1], p[2]);
                method_8501(pos, block.method_9564());
                class_2586 blockEntity = method_8321(pos);
                if (blockEntity != null) {
                    entry.method_10562("data").ifPresent(data -> blockEntity.method_11014(class_11368.ofNbt(data, server.method_30611())));
                }
            });
        }
    }

    /** One tick: entities tick, then living players touch the item entities around them. */
    public void tick() {
        for (class_1297 entity : new ArrayList<>(entities)) {
            if (!entity.method_31481()) entity.method_5773();
        }
        for (class_3222 player : new ArrayList<>(server.method_3760().method_14571())) {
            if (player.method_29504() || player.method_31481() || player.method_73183() != this) continue;
            class_238 reach = player.method_5829().method_1009(1.0, 0.5, 1.0);
            for (class_1542 item : method_8390(class_1542.class, reach, e -> !e.method_31481())) {
                item.method_5694(player);
            }
        }
    }

    private Path file() {
        return server.method_27050(class_5218.field_24188).resolve(FILE);
    }
}
