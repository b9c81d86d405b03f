// Stand-in for Minecraft's GUI drawing: records the text drawn, line by line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public final List<String> lines = new ArrayList<>();

    public void centeredText(Font font, Component text, int x, int y, int color) { centeredText(font, text.getString(), x, y, color); }
    public void centeredText(Font font, String text, int x, int y, int color) { lines.add(text); }
}
