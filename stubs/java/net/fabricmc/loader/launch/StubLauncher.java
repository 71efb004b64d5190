// Stand-in for Fabric Loader's Knot launcher and the game's single-player start, written for this host:
// loads the mods named by the fabric.mod.json files on the class path (mixins are already applied by the
// -javaagent), runs their entrypoints, then starts the integrated server and the client with one player
// and a GLFW window, and runs the game loop.
package net.fabricmc.loader.launch;

import com.terraformersmc.modmenu.api.ModMenuApi;
import java.nio.file.Path;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;
import org.lwjgl.glfw.GLFW;

public final class StubLauncher {
    /**
     * Minecraft's offline UUID hashes "OfflinePlayer:" plus the name; this one hashes the bare
     * name, so the ids differ.
     */
    public static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("Player".getBytes());
    private static boolean started;
    public static MinecraftServer server;
    public static class_310 client;

    private StubLauncher() {}

    /** Arguments: [ticks] — run until the window closes, or for that many ticks. World folder: -Dhost.worldDir. */
    public static void main(String[] args) throws InterruptedException {
        long ticks = args.length > 0 ? Long.parseLong(args[0]) : Long.MAX_VALUE;
        start();
        startGame(Path.of(System.getProperty("host.worldDir", "run/world")));
        System.out.println("[host] world started, player " + server.getPlayer().method_5667());
        for (long t = 0; t < ticks && !GLFW.glfwWindowShouldClose(client.method_22683().method_4490()); t++) {
            tick();
            // Sleeps a fixed 50 ms after each tick; Minecraft schedules each tick against elapsed
            // time.
            Thread.sleep(50);
        }
        stopServer();
        System.out.println("[host] stopped");
    }

    // Runs the main and client entrypoints once per JVM and creates the modmenu one; later calls do nothing.
    public static synchronized void start() {
        if (started) return;
        started = true;
        FabricLoader loader = FabricLoader.getInstance();
        for (ModInitializer init : loader.getEntrypoints("main", ModInitializer.class)) {
            System.out.println("[loader] entrypoint main: " + init.getClass().getName());
            init.onInitialize();
        }
        for (ClientModInitializer init : loader.getEntrypoints("client", ClientModInitializer.class)) {
            System.out.println("[loader] entrypoint client: " + init.getClass().getName());
            init.onInitializeClient();
        }
        for (ModMenuApi api : loader.getEntrypoints("modmenu", ModMenuApi.class)) {
            System.out.println("[loader] entrypoint modmenu: " + api.getClass().getName());
        }
    }

    /** Starts the integrated server on a world folder, joins the player and opens the client's window. */
    public static void startGame(Path worldDir) {
        server = new MinecraftServer(worldDir);
        server.start();
        class_3222 player = server.addPlayer(PLAYER_ID);
        if (client == null) {
            client = new class_310();
            client.startWindow();
        }
        client.method_1507(null);
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687, player.method_5667());
        tick();
    }

    /** One game tick: the server, then the client. */
    public static void tick() {
        server.tick();
        client.tick();
    }

    public static void stopServer() {
        client.method_1507(null);
        server.stop();
    }
}
