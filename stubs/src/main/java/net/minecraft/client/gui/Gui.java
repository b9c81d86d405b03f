// Stand-in for Minecraft's GUI: the open screen and the overlay message.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;
    public final Hud hud = new Hud();

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public Screen screen() { return screen; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(minecraft, minecraft.gameRenderer.mainRenderTarget().width / 2, minecraft.gameRenderer.mainRenderTarget().height / 2);
        minecraft.out.append("screen: ").append(screen == null ? "none" : screen.getTitle().getString()).append('\n');
    }

    public final class Hud {
        public void setOverlayMessage(Component message, boolean animated) { minecraft.out.append("overlay: ").append(message.getString()).append('\n'); }
    }
}
