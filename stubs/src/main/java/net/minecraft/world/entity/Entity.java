// Stand-in for Minecraft's entity: an id and a position.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;

    public UUID getUUID() { return uuid; }
    public Vec3 position() { return position; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public boolean isSpectator() { return false; }
    /**
     * Every entity gets a player-sized 0.6 by 1.8 box here; Minecraft sizes it by entity type.
     */
    public AABB getBoundingBox() { return new AABB(position.x - .3, position.y, position.z - .3, position.x + .3, position.y + 1.8, position.z + .3); }
    public int getBlockX() { return Mth.floor(position.x); }
    public int getBlockZ() { return Mth.floor(position.z); }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
}
