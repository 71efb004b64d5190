// Stand-in for Minecraft's DrawContext (intermediary class_332), written for this host.
// Draws nothing. It keeps the text it was asked to draw and the last tooltip, whose
// components (including those from TooltipComponentCallback) are measured as the game would.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback;
import org.joml.Matrix3x2fStack;

public class class_332 {
    private final class_310 client;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    /** Every string drawn, in order. */
    public final List<String> texts = new ArrayList<>();
    /** The last tooltip drawn: its components, position and measured size. */
    public List<class_5684> tooltip;
    public int tooltipX, tooltipY, tooltipWidth, tooltipHeight;

    public class_332(class_310 client) {
        this.client = client;
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
            int width, int height, int textureWidth, int textureHeight) {
    }

    public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {
    }

    public void method_51427(class_1799 stack, int x, int y) {
    }

    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        if (color >>> 24 == 0) return;   // colours are ARGB: text with zero alpha is not drawn
        texts.add(text);
    }

    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        method_51433(textRenderer, text.getString(), x, y, color, shadow);
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        method_51439(textRenderer, text, x, y, color, true);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_51439(textRenderer, text, centerX - textRenderer.method_27525(text) / 2, y, color, true);
    }

    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
        method_51432(textRenderer, stack, x, y, null);
    }

    public void method_51432(class_327 textRenderer, class_1799 stack, int x, int y, String countLabel) {
        if (stack.method_7960()) return;
        if (stack.method_7947() == 1 && countLabel == null) return;
        String label = countLabel == null ? String.valueOf(stack.method_7947()) : countLabel;
        method_51433(textRenderer, label, x + 19 - 2 - textRenderer.method_1727(label), y + 6 + 3, 0xFFFFFFFF, true);
    }

    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) {
        method_64038(textRenderer, List.of(text), Optional.empty(), x, y);
    }

    public void method_51434(class_327 textRenderer, List<class_2561> text, int x, int y) {
        method_64038(textRenderer, text, Optional.empty(), x, y);
    }

    public void method_51446(class_327 textRenderer, class_1799 stack, int x, int y) {
        List<class_2561> lines = stack.method_7950(
                class_1792.class_9635.method_59528(client == null ? null : client.field_1687),
                client == null ? null : client.field_1724,
                client != null && client.field_1690.advancedTooltips ? class_1836.class_1837.field_41071 : class_1836.class_1837.field_41070);
        method_64038(textRenderer, lines, Optional.empty(), x, y);
    }

    public void method_64038(class_327 textRenderer, List<class_2561> text, Optional<class_5632> data, int x, int y) {
        List<class_5684> components = new ArrayList<>();
        for (class_2561 line : text) components.add(new TextLine(line));
        if (data.isPresent()) {
            class_5684 component = TooltipComponentCallback.EVENT.invoker().getComponent(data.get());
            if (component == null) throw new IllegalArgumentException("Unknown TooltipComponent for " + data.get());
            components.add(components.isEmpty() ? 0 : 1, component);
        }
        drawTooltip(textRenderer, components, x, y);
    }

    private void drawTooltip(class_327 textRenderer, List<class_5684> components, int x, int y) {
        if (components.isEmpty()) return;
        int width = 0;
        int height = 0;
        for (class_5684 component : components) {
            width = Math.max(width, component.method_32664(textRenderer));
            height += component.method_32661(textRenderer);
        }
        tooltip = components;
        tooltipX = x + 12;
        tooltipY = y - 12;
        tooltipWidth = width;
        tooltipHeight = height;
        int lineY = tooltipY;
        for (class_5684 component : components) {
            component.method_32666(textRenderer, tooltipX, lineY, width, height, this);
            lineY += component.method_32661(textRenderer);
        }
    }

    /** One text line of a tooltip. */
    private record TextLine(class_2561 text) implements class_5684 {
        @Override
        public int method_32661(class_327 textRenderer) {
            return 10;
        }

        @Override
        public int method_32664(class_327 textRenderer) {
            return textRenderer.method_27525(text);
        }

        @Override
        public void method_32666(class_327 textRenderer, int x, int y, int width, int height, class_332 context) {
            context.method_51439(textRenderer, text, x, y, 0xFFFFFFFF, true);
        }
    }
}
