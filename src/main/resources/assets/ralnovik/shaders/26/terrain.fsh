#version 330
// RalnoVik terrain: water reflects sky, sun and clouds, refracts and absorbs the opaque scene, and shows ripples and drop rings.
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
uniform sampler2D Sampler0;
uniform sampler2D SceneColor;
uniform sampler2D SceneDepth;
uniform sampler2D CloudTexture;
uniform sampler2D SunTexture;

in vec4 vertexColor;
in vec2 texCoord0;
in vec3 worldPos;
in float water;
in float shore;
out vec4 fragColor;

float viewDistance(float depth) {
    vec4 p = InvProjection * vec4(0.0, 0.0, ZZeroToOne.x > 0.5 ? depth : depth * 2.0 - 1.0, 1.0);
    return -p.z / p.w;
}

// A ring leaves each point at 1.5 blocks a second and fades as it grows.
float ring(vec2 p, vec4 source, float now) {
    float age = now - source.z, d = distance(p, source.xy);
    return source.w * sin((d - age * 1.5) * 12.0) * exp(-abs(d - age * 1.5) * 4.0) * exp(-age);
}

void main() {
    vec4 color = texture(Sampler0, texCoord0) * vertexColor;
    float fog = smoothstep(FogStart.x, FogEnd.x, distance(worldPos, CameraWorld.xyz));
    if (water < 0.5) {
        fragColor = vec4(mix(color.rgb, FogColor.rgb, fog), color.a);
        return;
    }
    float rings = 0.0;
    for (int i = 0; i < 16; i++) if (Ripple[i].w > 0.0) rings += ring(worldPos.xz, Ripple[i], RippleTime.x) * InteractionRipples.x;
    for (int i = 0; i < 24; i++) if (Drop[i].w > 0.0 && abs(DropLevel[i].x - worldPos.y) < 0.5) rings += ring(worldPos.xz, Drop[i], RippleTime.x) * RainRipples.x;
    vec3 normal = normalize(vec3(0.2 * rings + 0.1 * WaveStrength.x * cos(worldPos.x * 0.8 + WaveTime.x * 2.1), 1.0, 0.2 * rings + 0.1 * WaveStrength.x * cos(worldPos.z * 1.1 + WaveTime.x * 1.7)));
    vec2 screen = gl_FragCoord.xy / vec2(textureSize(SceneColor, 0));
    vec2 refracted = screen + normal.xz * 0.04 * RefractionStrength.x;
    float depth = max(viewDistance(texture(SceneDepth, refracted).r) - viewDistance(gl_FragCoord.z), 0.0);
    vec3 below = mix(texture(SceneColor, refracted).rgb, color.rgb * 0.35, 1.0 - exp(-depth * 0.12 * DepthAbsorption.x / WaterClarity.x));
    // Reflection: march the reflected ray through the scene, else the sky with the sun and the clouds.
    vec3 view = normalize(worldPos - CameraWorld.xyz), reflected = reflect(view, normal);
    vec3 sky = SkyEnabled.x > 0.5 ? SkyColor.rgb * Daylight.x : FogColor.rgb;
    sky += texture(SunTexture, reflected.xz * 4.0 + 0.5).rgb * pow(max(dot(reflected, normalize(SunDirection.xyz)), 0.0), 300.0) * SunVisibility.x;
    if (CloudEnabled.x > 0.5 && reflected.y > 0.01) {
        vec2 cloud = worldPos.xz + reflected.xz * (CloudHeight.x - worldPos.y) / reflected.y;
        sky = mix(sky, CloudColor.rgb * Daylight.x, texture(CloudTexture, (cloud + vec2(CloudDrift.x, 0.0)) / 3072.0).a * 0.8);
    }
    int steps = int(ReflectionSteps.x);
    for (int i = 1; i <= steps; i++) {
        vec3 p = worldPos + reflected * ReflectionDistance.x * float(i) / float(steps);
        vec4 clip = AquaProjMat * AquaViewMat * vec4(p - CameraWorld.xyz, 1.0);
        vec2 uv = clip.xy / clip.w * 0.5 + 0.5;
        if (clip.w <= 0.0 || any(lessThan(uv, vec2(0.0))) || any(greaterThan(uv, vec2(1.0)))) break;
        if (viewDistance(texture(SceneDepth, uv).r) < clip.w) {
            sky = texture(SceneColor, uv).rgb;
            break;
        }
    }
    float fresnel = CameraUnderwater.x > 0.5 ? 0.0 : 0.02 + 0.98 * pow(1.0 - max(-view.y, 0.0), 5.0);
    vec3 result = mix(below, sky, fresnel * ReflectionStrength.x);
    // Shallow water by the shore fades into the ground.
    fragColor = vec4(mix(result, FogColor.rgb, fog), mix(0.4, 1.0, shore));
}
