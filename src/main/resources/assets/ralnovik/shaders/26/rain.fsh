#version 330
// RalnoVik soft rain: with the flag at 1 the streaks are thinned by density, faded by opacity and shortened by length; snow (flag 0) keeps its look.
layout(std140) uniform AquaRain { float RainEnabled; float RainDensity; float RainOpacity; float RainLength; };
layout(std140) uniform Fog { vec4 FogColor; vec4 FogRange; };
uniform sampler2D Sampler0;
uniform sampler2D Sampler2;

in vec2 texCoord0;
in vec4 vertexColor;
out vec4 fragColor;

void main() {
    vec2 uv = texCoord0;
    float keep = 1.0, opacity = 1.0;
    if (RainEnabled > 0.5) {
        uv.y /= max(RainLength, 0.15);
        keep = step(fract(sin(floor(texCoord0.x * 64.0) * 12.9898) * 43758.5453), RainDensity);
        opacity = RainOpacity;
    }
    vec4 color = texture(Sampler0, uv) * vertexColor * texture(Sampler2, vec2(0.5));
    color.a *= keep * opacity;
    if (color.a < 0.01) discard;
    fragColor = color;
}
