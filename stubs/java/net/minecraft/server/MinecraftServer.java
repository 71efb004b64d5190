// Stand-in for Minecraft's MinecraftServer, written for this host: the integrated server with one
// world, a player list, a task queue, ticks and lifecycle events, saving to a world folder.
package net.minecraft.server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_3917;
import net.minecraft.class_5218;
import net.minecraft.class_5455;
import net.minecraft.class_9129;

public class MinecraftServer implements Executor {
    /** How the server hands an opened screen handler to the client; the client installs it. */
    public interface ScreenOpener {
        void open(class_3917<?> type, int syncId, class_2561 title, class_9129 openingData);

        /** The server closed the handler with this sync id. */
        default void close(int syncId) {
        }
    }

    public static volatile ScreenOpener screenOpener;
    private static volatile MinecraftServer current;

    private final Path worldDir;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_3324 playerManager = new class_3324();
    private class_3218 world;
    private final DataPackLoader data = new DataPackLoader(method_30611());

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    /** The running server, or null. */
    public static MinecraftServer current() { return current; }

    /** Loads the data packs (tags, recipes), the world from the folder, and fires SERVER_STARTED. */
    public void start() {
        data.load(worldDir);
        world = new class_3218(this);
        world.load();
        current = this;
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** Fires SERVER_STOPPING, saves world and players, fires SERVER_STOPPED. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (class_3222 player : playerManager.method_14571()) {
            if (player.field_7512 != player.field_7498) player.method_7346();
        }
        save();
        playerManager.method_14571().clear();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
        tasks.clear();
        if (current == this) current = null;
    }

    /** One tick: queued tasks, START_SERVER_TICK, the world, then screens players can no longer use. */
    public void tick() {
        runTasks();
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        world.tick();
        for (class_3222 player : playerManager.method_14571()) {
            if (player.field_7512 != player.field_7498 && !player.field_7512.method_7597(player)) player.method_7346();
        }
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    @Override
    public void execute(Runnable task) {
        // Always queued, even from the server thread, where Minecraft runs the task at once.
        tasks.add(task);
    }

    public void save() {
        world.method_14176(null, true, false);
        for (class_3222 player : playerManager.method_14571()) savePlayer(player);
    }

    /** Tags and recipes loaded at start; crafts grids. */
    public DataPackLoader getData() { return data; }

    public class_3324 method_3760() { return playerManager; }

    public class_3218 getOverworld() { return world; }

    public Path method_27050(class_5218 path) {
        return worldDir.resolve(path.method_27423()).normalize();
    }

    public class_5455 method_30611() { return class_5455.GAME; }

    /** The single player of this integrated server, or null. */
    public class_3222 getPlayer() {
        return playerManager.method_14571().isEmpty() ? null : playerManager.method_14571().get(0);
    }

    /** Creates a player with this id in the world, with its saved data if there is any. */
    public class_3222 addPlayer(UUID uuid) {
        class_3222 player = new class_3222(world, uuid);
        Path file = playerFile(uuid);
        if (Files.exists(file)) {
            try {
                player.method_5749(class_11368.ofNbt(class_2507.method_10633(file), method_30611()));
            } catch (Exception e) {
                throw new IllegalStateException("Could not read player data " + file, e);
            }
        }
        playerManager.method_14571().add(player);
        world.method_8649(player);
        return player;
    }

    /** Replaces a player by a new one (after death: alive false), which copies from the old. */
    public class_3222 respawnPlayer(class_3222 oldPlayer, boolean alive) {
        int index = playerManager.method_14571().indexOf(oldPlayer);
        oldPlayer.method_31472();
        class_3222 player = new class_3222(world, oldPlayer.method_5667());
        player.method_14203(oldPlayer, alive);
        if (index >= 0) playerManager.method_14571().set(index, player);
        else playerManager.method_14571().add(player);
        world.method_8649(player);
        return player;
    }

    public void savePlayer(class_3222 player) {
        class_2487 nbt = new class_2487();
        player.method_5652(class_11372.ofNbt(nbt, method_30611()));
        Path file = playerFile(player.method_5667());
        try {
            Files.createDirectories(file.getParent());
            // Written in place, unlike Minecraft, which writes a temporary file and swaps it in,
            // keeping a backup.
            class_2507.method_10630(nbt, file);
        } catch (Exception e) {
            throw new IllegalStateException("Could not write player data " + file, e);
        }
    }

    private Path playerFile(UUID uuid) {
        return worldDir.resolve("playerdata").resolve(uuid + ".dat");
    }
}
