// Stand-in for Minecraft's camera: at the eyes of an entity, looking along its fixed view.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.ZERO;

    public void setup(Entity entity) {
        this.entity = entity;
        // Eye height is fixed at 1.62, a standing player's, whereas Minecraft's camera follows the
        // entity's own eye height, smoothed between ticks.
        position = new Vec3(entity.position().x, entity.position().y + 1.62, entity.position().z);
    }

    public Entity entity() { return entity; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }

    public FogType getFluidInCamera(ClientLevel level) {
        FluidState fluid = level.getFluidState(blockPosition());
        return fluid.is(FluidTags.WATER) && position.y < blockPosition().getY() + fluid.getHeight(level, blockPosition()) ? FogType.WATER : FogType.NONE;
    }

    public AttributeProbe attributeProbe() { return new AttributeProbe(); }

    public static final class AttributeProbe {
        /** The sky light factor: 1 by day, falling to 0 as the sun sets. */
        public float getValue(EnvironmentAttributes attribute, float delta) {
            float sunY = (float) Math.cos(Minecraft.getInstance().level.getSunAngle(delta));
            return Math.max(0f, Math.min(1f, 0.5f + 2f * sunY));
        }
    }
}
