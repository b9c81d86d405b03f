#version 330
// RalnoVik ground puddles: a wet darkening that reflects the sky, by Wetness and the fade-in, with rings where rain hits.
// The AquaWater block as WaterUniforms packs it: one vec4 slot per value, a matrix over four.
layout(std140) uniform AquaWater {
    vec4 DropLevel[24]; vec4 Drop[24];
    vec4 RippleTime, RainStrength, RainRipples, InteractionRipples;
    vec4 Ripple[16];
    vec4 CloudEnabled, CloudHeight, CloudDrift, CloudColor, SkyEnabled, CameraUnderwater;
    mat4 InvProjection, InvView;
    vec4 ColorModulator, FogStart, FogEnd, WaveTime, WaveStrength, ReflectionStrength, WaterClarity, Daylight, NightStrength, MoonStrength;
    vec4 ReflectionSteps, SunDirection, SkyColor, DepthAbsorption, RefractionStrength, CausticsStrength, ReflectionDistance, CameraWorld, SurfaceY, SunVisibility;
    vec4 AquaEnabled, ZZeroToOne, Wetness, Time;
    mat4 AquaViewMat, AquaProjMat;
    vec4 PuddleDrop[24];
};
layout(std140) uniform Fog { vec4 FogColor; vec4 FogRange; };
uniform sampler2D SceneColor;
uniform sampler2D SceneDepth;
uniform sampler2D CloudTexture;
uniform sampler2D SunTexture;

in vec2 worldXZ;
in float presence;
in vec3 relative;
out vec4 fragColor;

void main() {
    // Patches of standing water grow with the wetness.
    float patch = smoothstep(0.3, 0.7, 0.5 + 0.25 * (sin(worldXZ.x * 0.7) + sin(worldXZ.y * 0.9 + worldXZ.x * 0.3)) + Wetness.x * 0.4);
    float rings = 0.0;
    for (int i = 0; i < 24; i++) {
        float age = Time.x - PuddleDrop[i].w, d = distance(worldXZ, PuddleDrop[i].xz);
        if (PuddleDrop[i].w > 0.0 && age < 1.6) rings += sin((d - age * 0.8) * 30.0) * exp(-abs(d - age * 0.8) * 12.0) * (1.6 - age);
    }
    vec3 sky = SkyEnabled.x > 0.5 ? SkyColor.rgb * Daylight.x : FogColor.rgb;
    float fog = smoothstep(FogStart.x, FogEnd.x, length(relative));
    vec3 color = mix(sky * (0.3 + 0.05 * rings), FogColor.rgb, fog);
    fragColor = vec4(color, clamp(Wetness.x * presence * (0.25 + 0.45 * patch), 0.0, 1.0));
}
