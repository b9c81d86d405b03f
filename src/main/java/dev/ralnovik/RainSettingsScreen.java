/*
 * Edits rain and puddle settings on WaterConfig.current directly. Each slider and the toggle write
 * the config as they change, and the config is saved only on close. If saving fails, the screen
 * stays open and shows a message at the bottom instead of returning to the parent.
 */
package dev.ralnovik;

import java.util.Locale;
import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class RainSettingsScreen extends Screen {
	private final Screen parent;
	private String status = "Soft rain; snow and water rings preserved";

	public RainSettingsScreen(Screen parent) {
		super(Component.literal("Rain appearance"));
		this.parent = parent;
	}

	/**
	 * Maps a value in [minimum, 1] to a slider position in 0..1 and back. For a drop length of
	 * 0.575 with minimum 0.15, (0.575 − 0.15) / 0.85 gives position 0.5.
	 */
	private void slider(int x, int y, int width, String label, float value, float minimum, DoubleConsumer change) {
		addRenderableWidget(new AbstractSliderButton(x, y, width, 20, Component.empty(),
			(value - minimum) / (1.0F - minimum)) {
			{
				// Sets the label at creation, since the constructor is given an empty message.
				this.updateMessage();
			}

			@Override
			protected void updateMessage() {
				double current = minimum + this.value * (1.0F - minimum);
				this.setMessage(Component.literal(label + ": " + String.format(Locale.ROOT, "%.2f", current)));
			}

			@Override
			protected void applyValue() {
				change.accept(minimum + this.value * (1.0F - minimum));
			}
		});
	}

	@Override
	protected void init() {
		// Width is capped at 320, leaving at least 12 pixels on each side on narrow screens.
		int buttonWidth = Math.min(320, this.width - 24);
		int x = (this.width - buttonWidth) / 2;
		WaterConfig config = WaterConfig.current;
		slider(x, 50, buttonWidth, "Rain density", config.rainDensity, 0.0F, value -> config.rainDensity = (float) value);
		slider(x, 76, buttonWidth, "Rain opacity", config.rainOpacity, 0.0F, value -> config.rainOpacity = (float) value);
		slider(x, 102, buttonWidth, "Drop length", config.rainLength, 0.15F, value -> config.rainLength = (float) value);
		slider(x, 128, buttonWidth, "Ground puddles", config.puddleStrength, 0.0F,
			value -> config.puddleStrength = (float) value);
		// The label is recomputed after each flip so it always shows the current mode.
		addRenderableWidget(Button.builder(Component.literal(config.improvedRain ? "Rain: soft" : "Rain: original"), button -> {
			config.improvedRain = !config.improvedRain;
			button.setMessage(Component.literal(config.improvedRain ? "Rain: soft" : "Rain: original"));
		}).bounds(x, 154, buttonWidth, 20).build());
		addRenderableWidget(Button.builder(Component.literal("Save and return"), button -> onClose())
			.bounds(x, 182, buttonWidth, 20).build());
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	@Override
	public void onClose() {
		// Returns to the parent only after a successful save. Otherwise the changed settings stay
		// in memory.
		if (WaterConfig.save()) {
			this.minecraft.gui.setScreen(parent);
		} else {
			this.status = "Save failed; check the log.";
		}
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
		// The title is drawn before the widgets, and the status line near the bottom after them.
		context.centeredText(this.font, this.title, this.width / 2, 20, 0xFFFFFFFF);
		super.extractRenderState(context, mouseX, mouseY, delta);
		context.centeredText(this.font, this.status, this.width / 2, this.height - 12, 0xFFB8D5E8);
	}
}
