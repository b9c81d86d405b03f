// Stand-in for Minecraft's slider: a value from 0 to 1.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();
    protected abstract void applyValue();

    /** Set from input, clamped to 0..1; a changed value is applied, then the label is updated. */
    public void setValue(double value) {
        double old = this.value;
        this.value = Math.max(0, Math.min(1, value));
        if (old != this.value) applyValue();
        updateMessage();
    }
}
