// Stand-in for Minecraft's living entity: the effects it has.
package net.minecraft.world.entity;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.world.effect.MobEffects;

public class LivingEntity extends Entity {
    public final Set<MobEffects> effects = EnumSet.noneOf(MobEffects.class);

    public boolean hasEffect(MobEffects effect) { return effects.contains(effect); }
}
