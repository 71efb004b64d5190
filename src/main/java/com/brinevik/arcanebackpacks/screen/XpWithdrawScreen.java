/*
 * Shows a small dialog for moving XP between the player and the holder named by bagSlot and
 * blockPos. method_25426 lays out a fixed 220 by 90 panel in the centre, with two label lines, a
 * text field prefilled with storedXp, and Deposit, Withdraw and Cancel buttons. Deposit and
 * Withdraw both call transfer, which parses the field with parseAmount, caps the amount by the
 * values given to the constructor and sends one PacketTankInteract. Every path through transfer,
 * including bad input, ends by handing control back to parent through method_1507.
 */
package com.brinevik.arcanebackpacks.screen;

import com.brinevik.arcanebackpacks.ArcaneBackpacks;
import com.brinevik.arcanebackpacks.packets.PacketTankInteract;

import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Small custom dialog for XP transfer.
 * Has a text field where the user types an amount, then confirmation buttons.
 * Supports k/M suffixes for convenience.
 */
public class XpWithdrawScreen extends class_437 {

    private final class_437 parent;
    private final int bagSlot;
    private final class_2338 blockPos;
    /**
     * storedXp and playerXp are snapshots taken when the dialog opens. They feed both the info
     * line and the caps in transfer, and nothing refreshes them while the dialog stays open.
     */
    private final int storedXp;
    private final int playerXp;

    private class_342 amountField;
    /**
     * Panel origin and size are set in method_25426 and read by method_25394 to draw the frame
     * behind the widgets.
     */
    private int px, py, pw, ph;

    public XpWithdrawScreen(class_437 parent, int bagSlot, class_2338 blockPos, int storedXp, int playerXp) {
        super(class_2561.method_43470("Custom XP Transfer"));
        this.parent = parent;
        this.bagSlot = bagSlot;
        this.blockPos = blockPos;
        this.storedXp = storedXp;
        this.playerXp = playerXp;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int cx = this.field_22789 / 2, cy = this.field_22790 / 2;
        pw = 220; ph = 90;
        // Centres the panel. For a 400 by 300 area, cx 200 and cy 150 give px 90 and py 105.
        px = cx - pw / 2; py = cy - ph / 2;

        // Title
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Custom XP Transfer").method_27692(class_124.field_1054), b -> {})
                .method_46434(px + 10, py + 6, pw - 20, 14).method_46431());
        // Info line
        String info = "Stored: " + fmt(storedXp) + " XP  |  You: " + fmt(playerXp) + " XP";
        // The labels are buttons with an empty press action, so they share the same layout call
        // but clicking them does nothing.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470(info).method_27692(class_124.field_1080), b -> {})
                .method_46434(px + 10, py + 22, pw - 20, 14).method_46431());

        amountField = new class_342(this.field_22793, cx - 55, py + 42, 110, 18, class_2561.method_43473());
        amountField.method_1880(8);
        // Prefilled with the full stored amount.
        amountField.method_1852(Integer.toString(storedXp));
        amountField.method_1875(0);
        amountField.method_1884(3);
        this.method_25429(amountField);
        this.method_25395(amountField);

        int btnY = py + 64;
        int btnW = 62;
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("▲ Deposit").method_27692(class_124.field_1060),
                b -> transfer(true)).method_46434(cx - 100, btnY, btnW, 18).method_46431());
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("▼ Withdraw").method_27692(class_124.field_1075),
                b -> transfer(false)).method_46434(cx - 32, btnY, btnW, 18).method_46431());
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Cancel").method_27692(class_124.field_1080),
                b -> this.field_22787.method_1507(this.parent)).method_46434(cx + 36, btnY, btnW, 18).method_46431());
    }

    /**
     * The amount is capped by what the source side held when the dialog opened. For example,
     * depositing "5k" with playerXp 3200 sends 3200.
     */
    private void transfer(boolean deposit) {
        int amount;
        try {
            amount = parseAmount(amountField.method_1882().trim());
        } catch (Exception e) {
            this.field_22787.method_1507(this.parent);
            return;
        }
        // parseAmount rejects values up to zero, but a fraction such as "0.5" passes it and
        // becomes 0 after the int cast. That case is caught here, and nothing is sent.
        if (amount <= 0) { this.field_22787.method_1507(this.parent); return; }

        if (deposit) {
            ArcaneBackpacks.CHANNEL.sendToServer(new PacketTankInteract(bagSlot, blockPos, 8, Math.min(amount, playerXp)));
        } else {
            ArcaneBackpacks.CHANNEL.sendToServer(new PacketTankInteract(bagSlot, blockPos, 5, Math.min(amount, storedXp)));
        }
        this.field_22787.method_1507(this.parent);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        // Custom dialog background
        g.method_25294(px, py, px + pw, py + ph, 0xF00D0D1A);
        // Border
        g.method_25294(px, py, px + pw, py + 1, 0xFF4455BB);
        g.method_25294(px, py + ph - 1, px + pw, py + ph, 0xFF4455BB);
        g.method_25294(px, py, px + 1, py + ph, 0xFF4455BB);
        g.method_25294(px + pw - 1, py, px + pw, py + ph, 0xFF4455BB);
        // Inner divider
        g.method_25294(px + 4, py + 38, px + pw - 4, py + 39, 0xFF2233AA);

        // The field is drawn by hand here, because it was added with method_25429, while the
        // buttons went through method_37063.
        amountField.method_25394(g, mx, my, delta);

        super.method_25394(g, mx, my, delta);
    }

    // ── Static utility methods ─────────────────

    private static int parseAmount(String s) {
        if (s == null || s.isEmpty()) throw new NumberFormatException("empty");
        s = s.trim().toLowerCase();
        double multiplier = 1;
        if (s.endsWith("m"))      { multiplier = 1_000_000; s = s.substring(0, s.length() - 1); }
        else if (s.endsWith("k")) { multiplier = 1_000;     s = s.substring(0, s.length() - 1); }
        double val = Double.parseDouble(s) * multiplier;
        // Input too large for a double, such as "1e400", parses to infinity and is rejected here
        // along with zero and negatives.
        if (val <= 0 || !Double.isFinite(val)) throw new NumberFormatException("non-positive");
        return (int) Math.min(val, Integer.MAX_VALUE);
    }

    /**
     * Abbreviates with one truncated decimal: 1250 gives "1.2k", 2000 gives "2k" and 3456789 gives
     * "3.4M". Values below 1000 are returned as plain numbers.
     */
    private static String fmt(int n) {
        if (n >= 1_000_000) { int m = n / 1_000_000; int r = (n % 1_000_000) / 100_000; return r == 0 ? m + "M" : m + "." + r + "M"; }
        if (n >= 1_000)     { int k = n / 1_000;     int r = (n % 1_000) / 100;         return r == 0 ? k + "k" : k + "." + r + "k"; }
        return String.valueOf(n);
    }

    @Override public boolean method_25422() { return true; }
    /**
     * Like Cancel, this hands control back to parent.
     */
    @Override public void method_25419() { this.field_22787.method_1507(this.parent); }
}
