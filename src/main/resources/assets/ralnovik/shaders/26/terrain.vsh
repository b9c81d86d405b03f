#version 330
// RalnoVik terrain: water vertices, tagged 0xf1 to 0xfe in their alpha by the shore distance, get waves.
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
uniform sampler2D Sampler2;

in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV2;
out vec4 vertexColor;
out vec2 texCoord0;
out vec3 worldPos;
out float water;
out float shore;

void main() {
    float tag = floor(Color.a * 255.0 + 0.5);
    water = tag >= 241.0 && tag <= 254.0 && AquaEnabled.x > 0.5 ? 1.0 : 0.0;
    shore = clamp((tag - 241.0) / 13.0, 0.0, 1.0);
    vec3 pos = Position;
    worldPos = pos + CameraWorld.xyz;
    // Waves fade out toward the shore.
    pos.y += water * shore * 0.05 * WaveStrength.x * (sin(worldPos.x * 0.8 + WaveTime.x * 2.1) + sin(worldPos.z * 1.1 + WaveTime.x * 1.7));
    gl_Position = AquaProjMat * AquaViewMat * vec4(pos, 1.0);
    vertexColor = vec4(Color.rgb, water > 0.5 ? 1.0 : Color.a) * texelFetch(Sampler2, UV2 / 16, 0) * ColorModulator;
    texCoord0 = UV0;
}
