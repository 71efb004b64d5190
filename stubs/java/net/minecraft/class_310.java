// Stand-in for Minecraft's MinecraftClient (intermediary class_310), written for this host.
// One client per JVM: a task queue run by tick(), the current screen, a client world and player, and a
// GLFW window (no graphics API) whose key, character and mouse-button callbacks drive the key bindings
// and the current screen at GUI scale 1.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import dev.emi.trinkets.api.TrinketsApi;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.server.MinecraftServer;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;

public class class_310 {
    private static volatile class_310 instance;

    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    /** What the current screen drew in the last frame. */
    public class_332 lastFrame;
    /** The block face under the crosshair (null: aiming at nothing). */
    public class_2338 targetPos;
    public class_2350 targetSide;
    private final class_1041 window = new class_1041(854, 480);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** The server player the client player mirrors; a new one (respawn) gets a new client player. */
    private class_3222 mirrored;

    public class_310() {
        instance = this;
        MinecraftServer.screenOpener = new MinecraftServer.ScreenOpener() {
            @Override
            public void open(class_3917<?> type, int syncId, class_2561 title, class_9129 openingData) {
                execute(() -> openHandledScreen(type, syncId, title, openingData));
            }

            @Override
            public void close(int syncId) {
                execute(() -> {
                    if (field_1724 != null && field_1724.field_7512 != field_1724.field_7498
                            && field_1724.field_7512.field_7763 == syncId) {
                        field_1724.field_7512 = field_1724.field_7498;
                        method_1507(null);
                    }
                });
            }
        };
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public class_1041 method_22683() {
        return window;
    }

    /**
     * Null only closes the screen here; Minecraft opens the title screen when there is no world
     * and the death screen for a dead player.
     */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        field_1755 = screen;
        if (old != null && old != screen) old.method_25432();
        if (screen != null) screen.method_25423(this, window.width, window.height);
    }

    /** One client tick: input events, queued tasks, the screen's tick and a frame, then END_CLIENT_TICK. */
    public void tick() {
        if (window.handle != 0) GLFW.glfwPollEvents();
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        syncFromServer();
        syncSneaking();
        while (field_1690.field_1869.method_1436()) dropSelectedItem();
        while (field_1690.field_1822.method_1436()) method_1507(new class_490(field_1724));
        if (field_1755 != null) {
            field_1755.method_25393();
            double[] cursor = cursor();
            renderFrame((int) cursor[0], (int) cursor[1]);
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    private void renderFrame(int mouseX, int mouseY) {
        if (field_1755 == null) return;
        class_332 context = new class_332(this);
        field_1755.method_25394(context, mouseX, mouseY, 1.0f);
        lastFrame = context;
    }

    private double[] cursor() {
        double[] x = new double[1], y = new double[1];
        if (window.handle != 0) GLFW.glfwGetCursorPos(window.handle, x, y);
        return new double[] {x[0], y[0]};
    }

    /** Opens the visible window (no graphics context) and hooks its input callbacks. */
    public void startWindow() {
        if (window.handle != 0) return;
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not be initialised (no display?)");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_TRUE);
        GLFW.glfwWindowHint(GLFW.GLFW_FOCUSED, GLFW.GLFW_TRUE);
        GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_FALSE);
        long handle = GLFW.glfwCreateWindow(window.width, window.height, "Minecraft", 0L, 0L);
        if (handle == 0) throw new IllegalStateException("GLFW could not create the window");
        window.handle = handle;
        GLFW.glfwSetKeyCallback(handle, (w, key, scancode, action, mods) -> onKey(key, scancode, action, mods));
        GLFW.glfwSetCharModsCallback(handle, (w, codepoint, mods) -> {
            if (field_1755 != null && Character.isBmpCodePoint(codepoint)) field_1755.method_25400((char) codepoint, mods);
        });
        GLFW.glfwSetMouseButtonCallback(handle, (w, button, action, mods) -> onMouseButton(button, action, mods));
        GLFW.glfwFocusWindow(handle);
    }

    private void onKey(int key, int scancode, int action, int mods) {
        if (action == GLFW.GLFW_RELEASE) return;
        if (field_1755 != null) {
            field_1755.method_25404(new class_11908(key, scancode, mods));
        } else if (action == GLFW.GLFW_PRESS && key == GLFW.GLFW_KEY_H
                && GLFW.glfwGetKey(window.handle, GLFW.GLFW_KEY_F3) == GLFW.GLFW_PRESS) {
            field_1690.advancedTooltips = !field_1690.advancedTooltips; // F3+H
        } else if (action == GLFW.GLFW_PRESS) {
            class_304.onKeyPressed(key);
        }
    }

    private void onMouseButton(int button, int action, int mods) {
        if (field_1755 == null) {
            if (action == GLFW.GLFW_PRESS) interact(button, targetPos, targetSide);
            return;
        }
        double[] cursor = cursor();
        // A frame at the cursor first, so hover state read by click handlers is current.
        renderFrame((int) cursor[0], (int) cursor[1]);
        class_11909 click = new class_11909(cursor[0], cursor[1], new class_11910(button, mods));
        if (action == GLFW.GLFW_PRESS) field_1755.method_25402(click, false);
        else if (action == GLFW.GLFW_RELEASE && field_1755 != null) field_1755.method_25406(click);
    }

    /** In game (no screen open) Shift held makes the player sneak. */
    private void syncSneaking() {
        MinecraftServer server = MinecraftServer.current();
        if (window.handle == 0 || field_1755 != null || server == null || field_1724 == null) return;
        // Left Shift is fixed here; in Minecraft sneaking follows the sneak key binding, which can
        // be rebound.
        boolean sneaking = GLFW.glfwGetKey(window.handle, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS;
        if (sneaking == field_1724.method_5715()) return;
        field_1724.method_5660(sneaking);
        server.execute(() -> {
            class_3222 player = server.getPlayer();
            if (player != null) player.method_5660(sneaking);
        });
    }

    /** The drop key (no screen open): the server player throws one item of the selected stack. */
    private void dropSelectedItem() {
        MinecraftServer server = MinecraftServer.current();
        if (server != null) server.execute(() -> {
            class_3222 player = server.getPlayer();
            // Always one item; Minecraft drops the whole stack when Control is held.
            if (player != null) player.method_7328(player.method_31548().method_5434(player.method_31548().field_7545, 1), true);
        });
    }

    /** In game: the right button uses the held item (on the targeted block face), the left one breaks the block. */
    private void interact(int button, class_2338 pos, class_2350 side) {
        MinecraftServer server = MinecraftServer.current();
        if (server == null) return;
        server.execute(() -> {
            class_3222 player = server.getPlayer();
            if (player == null) return;
            // The mouse buttons are fixed here; Minecraft maps attack and use to key bindings that
            // can be rebound.
            if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && pos != null) player.field_13974.method_14262(class_1268.field_5808, pos, side);
            else if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) player.field_13974.method_14256(class_1268.field_5808);
            else if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && pos != null) player.field_13974.method_14266(pos);
        });
    }

    /** Builds the client's handler from the opening data and shows the screen registered for its type. */
    private void openHandledScreen(class_3917<?> type, int syncId, class_2561 title, class_9129 openingData) {
        if (field_1724 == null || !(type instanceof ExtendedScreenHandlerType<?, ?> extended)) return;
        class_1703 handler = createHandler(extended, syncId, openingData);
        class_437 screen = class_3929.create(type, handler, field_1724.method_31548(), title);
        if (screen == null) return;
        field_1724.field_7512 = handler;
        method_1507(screen);
    }

    private <T extends class_1703, D> T createHandler(ExtendedScreenHandlerType<T, D> type, int syncId, class_9129 data) {
        return type.create(syncId, field_1724.method_31548(), type.getPacketCodec().decode(data));
    }

    /** Copies the server player's inventory, worn trinkets, experience and open handler's slots and cursor to the client. */
    private void syncFromServer() {
        MinecraftServer server = MinecraftServer.current();
        class_3222 player = server == null ? null : server.getPlayer();
        if (player == null || field_1724 == null) return;
        if (mirrored != null && mirrored != player && mirrored.method_31481()) {
            method_1507(null);
            field_1724 = new class_746(field_1687, player.method_5667());
        }
        mirrored = player;
        TrinketsApi.getTrinketComponent(player).ifPresent(from -> TrinketsApi.getTrinketComponent(field_1724).ifPresent(to -> to.copyFrom(from)));
        class_1661 from = player.method_31548();
        class_1661 to = field_1724.method_31548();
        for (int i = 0; i < from.method_5439() && i < to.method_5439(); i++) {
            if (!same(from.method_5438(i), to.method_5438(i))) to.method_5447(i, from.method_5438(i).method_7972());
        }
        to.field_7545 = from.field_7545;
        field_1724.field_7495 = player.field_7495;
        field_1724.field_7520 = player.field_7520;
        field_1724.field_7510 = player.field_7510;
        class_1703 serverHandler = player.field_7512;
        class_1703 clientHandler = field_1724.field_7512;
        if (serverHandler == player.field_7498 || clientHandler.field_7763 != serverHandler.field_7763
                || clientHandler.field_7761.size() != serverHandler.field_7761.size()) return;
        for (int i = 0; i < serverHandler.field_7761.size(); i++) {
            class_1799 stack = serverHandler.field_7761.get(i).method_7677();
            class_1735 slot = clientHandler.field_7761.get(i);
            if (!same(stack, slot.method_7677())) slot.method_53512(stack.method_7972());
        }
        if (!same(serverHandler.method_34255(), clientHandler.method_34255()))
            clientHandler.method_34254(serverHandler.method_34255().method_7972());
    }

    private static boolean same(class_1799 a, class_1799 b) {
        return a.method_7947() == b.method_7947() && class_1799.method_31577(a, b);
    }

    /** Passes a slot click on the open handled screen to the server's handler with that sync id. */
    void clickSlot(int syncId, int slotId, int button, class_1713 action) {
        MinecraftServer server = MinecraftServer.current();
        if (server == null) return;
        server.execute(() -> {
            class_3222 player = server.getPlayer();
            if (player != null && player.field_7512.field_7763 == syncId)
                player.field_7512.method_7593(slotId, button, action, player);
        });
    }

    /** Tells the server to close its screen handler with that sync id. */
    void closeServerHandler(int syncId) {
        MinecraftServer server = MinecraftServer.current();
        if (server == null) return;
        server.execute(() -> {
            class_3222 player = server.getPlayer();
            if (player != null && player.field_7512 != player.field_7498 && player.field_7512.field_7763 == syncId)
                player.method_7346();
        });
    }
}
