#version 330
// RalnoVik underwater caustics: moving light on the scene under water, by CausticsStrength and SunVisibility.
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
uniform sampler2D SceneColor;
uniform sampler2D SceneDepth;
uniform sampler2D CloudTexture;
uniform sampler2D SunTexture;

in vec2 screen;
out vec4 fragColor;

void main() {
    float depth = texture(SceneDepth, screen).r;
    vec4 view = InvProjection * vec4(screen * 2.0 - 1.0, ZZeroToOne.x > 0.5 ? depth : depth * 2.0 - 1.0, 1.0);
    vec3 world = (InvView * vec4(view.xyz / view.w, 1.0)).xyz + CameraWorld.xyz;
    vec2 p = world.xz * 1.3;
    float caustic = pow(abs(sin(p.x + Time.x * 1.1) + sin(p.y * 1.2 - Time.x * 0.9) + sin((p.x + p.y) * 0.7 + Time.x)) / 3.0, 3.0);
    // Deeper below the surface the light is weaker.
    float below = clamp(SurfaceY.x - world.y, 0.0, 12.0);
    vec3 scene = texture(SceneColor, screen).rgb;
    fragColor = vec4(scene * (1.0 + caustic * CausticsStrength.x * SunVisibility.x * exp(-below * 0.15) * 1.5), 1.0);
}
