/*
 * Hooks client shutdown to close the puddle, rain and water renderers, and the start of each
 * client tick to read F9 and F8 and then advance the water effects and the puddle system. Each key
 * acts once per press, and only while the window has focus, a player exists and no screen is open.
 */
package dev.ralnovik.mixin;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ralnovik.RalnoVikClient;
import dev.ralnovik.PuddleRenderer;
import dev.ralnovik.PuddleSystem;
import dev.ralnovik.RainRenderer;
import dev.ralnovik.WaterConfig;
import dev.ralnovik.WaterEffects;
import dev.ralnovik.WaterRenderer;
import dev.ralnovik.WaterSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftClientMixin {
    /**
     * Key states from the previous tick, used to find the tick where a key goes down.
     */
    @Unique private boolean aqua$comparisonHeld;
    @Unique private boolean aqua$settingsHeld;

    @Inject(method = "close", at = @At("HEAD"))
    private void aqua$cleanup(CallbackInfo ci) {
        PuddleRenderer.close();
        RainRenderer.close();
        WaterRenderer.close();
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void aqua$compare(CallbackInfo ci) {
        Minecraft client = (Minecraft) (Object) this;
        // F9 is read directly, and a toggle fires only when the key goes down, not for
        // each tick it is held.
        boolean held = client.isWindowActive() && InputConstants.isKeyDown(InputConstants.KEY_F9);
        if (held && !aqua$comparisonHeld && client.player != null && client.gui.screen() == null) {
            // F9 flips the same enabled flag that the settings screen's water button toggles.
            WaterConfig.current.enabled = !WaterConfig.current.enabled;
            String state = WaterConfig.current.enabled ? "Enhanced water" : "Vanilla comparison";
            client.gui.hud.setOverlayMessage(Component.literal("RalnoVik: " + state), false);
            RalnoVikClient.LOGGER.info("RalnoVik 0.1.0 comparison: {}", state);
        }
        // Stored even when the toggle was blocked, so a key held while a screen closes does not
        // fire afterwards.
        aqua$comparisonHeld = held;
        // F8 opens settings the same way, without a parent screen.
        boolean settings = client.isWindowActive() && InputConstants.isKeyDown(InputConstants.KEY_F8);
        if (settings && !aqua$settingsHeld && client.player != null && client.gui.screen() == null)
            client.gui.setScreen(new WaterSettingsScreen(null));
        aqua$settingsHeld = settings;
        // Runs on every tick after the key handling, whether or not a key was pressed.
        WaterEffects.tick(client);
        PuddleSystem.tick(client);
    }
}
