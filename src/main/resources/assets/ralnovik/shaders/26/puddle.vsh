#version 330
// RalnoVik ground puddles: quads just above wet ground, their world position in UV0 and their fade-in in the alpha.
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

in vec3 Position;
in vec2 UV0;
in vec4 Color;
out vec2 worldXZ;
out float presence;
out vec3 relative;

void main() {
    gl_Position = AquaProjMat * AquaViewMat * vec4(Position, 1.0);
    worldXZ = UV0;
    presence = Color.a;
    relative = Position;
}
