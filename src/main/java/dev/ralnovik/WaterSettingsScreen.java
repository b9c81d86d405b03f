/*
 * Edits WaterConfig.current in place: every slider and button writes to that config object as it
 * changes, so effects show at once. Settings are written to disk only when the screen closes, and
 * a failed save keeps the screen open with an error in the status line.
 */
package dev.ralnovik;

import java.util.Locale;
import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class WaterSettingsScreen extends Screen {
    private final Screen parent;
    private String status = "F8: settings   |   F9: compare original water";

    public WaterSettingsScreen(Screen parent) {
        super(Component.literal("RalnoVik water settings"));
        this.parent = parent;
    }

    /**
     * The slider stores a fraction: reflection steps 32 in 8..64 starts at (32 - 8) / 56 = 0.43,
     * which maps back to 8 + 0.43 * 56 = 32.00 for both the label and the setter.
     */
    private void slider(int x, int y, int width, String name, double value, double min, double max, DoubleConsumer change) {
        addRenderableWidget(new AbstractSliderButton(x, y, width, 20, Component.empty(), (value - min) / (max - min)) {
            { updateMessage(); }
            // Locale.ROOT keeps a dot as the decimal separator in every locale.
            @Override protected void updateMessage() { setMessage(Component.literal(name + ": " + String.format(Locale.ROOT, "%.2f", min + this.value * (max - min)))); }
            @Override protected void applyValue() { change.accept(min + this.value * (max - min)); }
        });
    }

    @Override protected void init() {
        // On a 300 wide screen w = 276, x = 12 and each of the two columns is 134 wide, with an 8
        // pixel gap.
        int w = Math.min(380, width - 24), x = (width - w) / 2, y = 32, column = (w - 8) / 2;
        // The setters capture this object, so when Restore defaults replaces it the widgets must
        // be rebuilt to write to the new one.
        WaterConfig c = WaterConfig.current;
        // These four arrays are parallel, entry i of each belonging to one slider, so they must
        // keep the same order and length.
        String[] labels = {"Wave height", "Wave speed", "Water clarity", "Depth absorption", "Refraction", "Reflection strength", "Reflection range", "Reflection steps", "Bottom sunlight", "Drop / rain rings", "Player / boat ripples", "Weather waves"};
        double[] values = {c.waveStrength, c.waveSpeed, c.clarity, c.depthAbsorption, c.refractionStrength, c.reflectionStrength, c.reflectionDistance, c.reflectionSteps, c.causticsStrength, c.rainRipples, c.interactionRipples, c.weatherWaves};
        double[] mins = {0, 0, 0.1, 0, 0, 0, 8, 8, 0, 0, 0, 0}, maxs = {2, 2, 2, 2, 1, 1, 40, 64, 1, 1, 1, 1};
        DoubleConsumer[] changes = {v -> c.waveStrength = (float) v, v -> c.waveSpeed = (float) v, v -> c.clarity = (float) v, v -> c.depthAbsorption = (float) v, v -> c.refractionStrength = (float) v, v -> c.reflectionStrength = (float) v, v -> c.reflectionDistance = (float) v, v -> c.reflectionSteps = (int) Math.round(v), v -> c.causticsStrength = (float) v, v -> c.rainRipples = (float) v, v -> c.interactionRipples = (float) v, v -> c.weatherWaves = (float) v};
        // Even indexes fill the left column and odd ones the right, two per 22 pixel row.
        for (int i = 0; i < labels.length; i++) slider(x + (i % 2) * (column + 8), y + (i / 2) * 22, column, labels[i], values[i], mins[i], maxs[i], changes[i]);
        // Twelve sliders take six rows, so with y = 32 the buttons start at 172.
        int bottom = y + 6 * 22 + 8;
        int third = (w - 16) / 3;
        addRenderableWidget(Button.builder(Component.literal(c.enabled ? "Water: enabled" : "Water: original"), b -> { c.enabled = !c.enabled; b.setMessage(Component.literal(c.enabled ? "Water: enabled" : "Water: original")); }).bounds(x, bottom, third, 20).build());
        // rebuildWidgets runs init again, so every slider reads and writes the fresh defaults.
        addRenderableWidget(Button.builder(Component.literal("Restore defaults"), b -> { WaterConfig.current = new WaterConfig(); rebuildWidgets(); }).bounds(x + third + 8, bottom, third, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Rain settings"), b -> minecraft.gui.setScreen(new RainSettingsScreen(this))).bounds(x + 2 * (third + 8), bottom, third, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Save and return"), b -> onClose()).bounds(x, bottom + 24, w, 20).build());
    }

    @Override public boolean isPauseScreen() { return false; }
    /**
     * When opened by F8 the parent is null, so a successful save returns straight to the game.
     */
    @Override public void onClose() { if (WaterConfig.save()) minecraft.gui.setScreen(parent); else status = "Save failed. Check the log and try again."; }

    @Override public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        context.centeredText(font, title, width / 2, 16, 0xffffffff);
        super.extractRenderState(context, mouseX, mouseY, delta);
        context.centeredText(font, status, width / 2, height - 12, 0xffb8d5e8);
    }
}
