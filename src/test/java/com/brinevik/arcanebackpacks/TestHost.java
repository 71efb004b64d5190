package com.brinevik.arcanebackpacks;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import java.lang.reflect.Field;

import net.fabricmc.loader.launch.StubLauncher;
import net.minecraft.class_1735;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_339;
import net.minecraft.class_310;
import net.minecraft.class_465;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Boots the stand-in host once per test JVM, in a temporary folder; each test gets a fresh world and config. */
final class TestHost {
    static final Path ROOT;
    static final class_2338 PLACED = new class_2338(0, 0, 0);
    private static int worlds;
    private static Path worldDir;

    static {
        try {
            // Runs once per JVM in the static initializer, so every test shares this folder and
            // one booted host.
            ROOT = Files.createTempDirectory("arcanebackpacks-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Set before StubLauncher.start, so the config file lands under ROOT where configFile()
        // looks for it.
        System.setProperty("fabric.configDir", ROOT.resolve("config").toString());
        StubLauncher.start();
    }

    private TestHost() {}

    static Path configFile() {
        return ROOT.resolve("config").resolve("arcanebackpacks.json");
    }

    /** Stops the running world, resets the config to defaults and starts a new world in a new folder. */
    static class_3222 newWorld() {
        // The first test in a JVM has no server running yet, so there is nothing to stop.
        if (MinecraftServer.current() != null) StubLauncher.stopServer();
        try {
            // Deleting the file makes load() find none, and that is what brings back the defaults.
            Files.deleteIfExists(configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ArcaneBackpacksConfig.load();
        // worlds++ gives every world its own folder (world0, world1, ...), so no saved state
        // carries over between tests.
        worldDir = ROOT.resolve("world" + worlds++);
        StubLauncher.startGame(worldDir);
        return MinecraftServer.current().getPlayer();
    }

    /** Stops the server (which saves the world) and starts it again on the same world folder. */
    static class_3222 restart() {
        StubLauncher.stopServer();
        // Reuses worldDir, so the restarted server loads what the stop saved.
        StubLauncher.startGame(worldDir);
        return MinecraftServer.current().getPlayer();
    }

    static class_310 client() {
        return StubLauncher.client;
    }

    /** Moves the mouse over a slot of the open handled screen (GUI scale 1: window = screen pixels). */
    static void hoverSlot(int slotIndex) {
        class_465<?> screen = (class_465<?>) client().field_1755;
        class_1735 slot = client().field_1724.field_7512.field_7761.get(slotIndex);
        // The slot's coordinates are relative to the screen fields read here. Adding 8 moves the
        // pointer off the slot's corner and into it.
        xdotool("mousemove", String.valueOf(intField(screen, "field_2776") + slot.field_7873 + 8),
                String.valueOf(intField(screen, "field_2800") + slot.field_7872 + 8));
    }

    /** Clicks a slot of the open handled screen with a mouse button (1 left, 3 right), holding Shift if asked. */
    static void clickSlot(int slotIndex, int button, boolean shift) {
        hoverSlot(slotIndex);
        // The finally releases Shift even when the click throws, so later input is not made with
        // Shift held.
        try {
            if (shift) xdotool("keydown", "shift");
            xdotool("click", String.valueOf(button));
        } finally {
            if (shift) xdotool("keyup", "shift");
        }
        // Three ticks let the click reach the server and its result come back to the client before
        // anything is asserted.
        ticks(3);
    }

    /** Clicks in the game (no screen open) with the mouse at the window's middle. */
    static void clickInGame(int button) {
        // 400, 240 is the middle of an 800 x 480 window.
        xdotool("mousemove", "400", "240", "click", String.valueOf(button));
        ticks(3);
    }

    /** Holds Shift (the player sneaks) while using the held item in the game. */
    static void sneakUseInGame() {
        try {
            xdotool("keydown", "shift");
            ticks(2);
            clickInGame(3);
        } finally {
            xdotool("keyup", "shift");
        }
    }

    /** Sneak-uses the held item on the top face of (0,-1,0), which places a held backpack at {@link #PLACED}. */
    static void placeHeldItemAtOrigin() {
        // The target is the block below PLACED, clicked on its top face, so the backpack ends up
        // at PLACED.
        client().targetPos = PLACED.method_10093(class_2350.field_11033);
        client().targetSide = class_2350.field_11036;
        sneakUseInGame();
        ticks(2);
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
            // A non-zero exit throws, so input that never reached the window cannot pass
            // unnoticed.
            if (p.waitFor() != 0) throw new IllegalStateException("xdotool failed: " + String.join(" ", args));
            // The pause gives the window time to receive the events before the game ticks.
            Thread.sleep(50);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The command is not retried, and the caller carries on.
            Thread.currentThread().interrupt();
        }
    }

    /** Left-clicks the middle of a widget of the open screen. */
    static void clickWidget(class_339 widget) {
        // Integer halves: a widget 150 wide at x = 10 is clicked at x = 85.
        clickAt(widget.method_46426() + widget.field_22758 / 2, widget.method_46427() + widget.field_22759 / 2, 1);
    }

    /** Clicks a mouse button (1 left, 3 right) at a point of the current screen (GUI scale 1). */
    static void clickAt(int x, int y, int button) {
        xdotool("mousemove", String.valueOf(x), String.valueOf(y), "click", String.valueOf(button));
        ticks(3);
    }

    /** Reads an int field of an object, declared in its class or a superclass (a screen's layout, by reflection). */
    static int intField(Object obj, String name) {
        // Walks up the class chain because a layout field may be declared on a superclass of the
        // screen's own class.
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.getInt(obj);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new IllegalArgumentException(name);
    }
}
