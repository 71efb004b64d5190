package com.brinevik.arcanebackpacks;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.launch.StubLauncher;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Boots the stand-in host once per test JVM, in a temporary folder; each test gets a fresh world and config. */
final class TestHost {
    static final Path ROOT;
    private static int worlds;

    static {
        try {
            ROOT = Files.createTempDirectory("arcanebackpacks-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("fabric.configDir", ROOT.resolve("config").toString());
        StubLauncher.start();
    }

    private TestHost() {}

    static Path configFile() {
        return ROOT.resolve("config").resolve("arcanebackpacks.json");
    }

    /** Stops the running world, resets the config to defaults and starts a new world in a new folder. */
    static class_3222 newWorld() {
        if (MinecraftServer.current() != null) StubLauncher.stopServer();
        try {
            Files.deleteIfExists(configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ArcaneBackpacksConfig.load();
        StubLauncher.startGame(ROOT.resolve("world" + worlds++));
        return MinecraftServer.current().getPlayer();
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) StubLauncher.tick();
    }

    /** Runs xdotool against the X server (key presses and clicks reach the GLFW window). */
    static void xdotool(String... args) {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "xdotool";
        System.arraycopy(args, 0, cmd, 1, args.length);
        try {
            Process p = new ProcessBuilder(cmd).inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("xdotool failed: " + String.join(" ", args));
            Thread.sleep(50);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
