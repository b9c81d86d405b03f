// Stand-in for Minecraft's particle engine: ticks the live particles and drops the removed ones.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

public class ParticleEngine {
    public final List<SingleQuadParticle> particles = new ArrayList<>();

    public void add(SingleQuadParticle particle) { particles.add(particle); }

    public void tick() {
        for (SingleQuadParticle particle : List.copyOf(particles)) particle.tick();
        particles.removeIf(particle -> !particle.isAlive());
    }
}
