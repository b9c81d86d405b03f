// Stand-in for Minecraft's boat.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.entity.Entity;

public class AbstractBoat extends Entity {
}
