#version 330
// RalnoVik underwater caustics: one triangle that covers the screen, made from the vertex index alone.
out vec2 screen;

void main() {
    screen = vec2((gl_VertexID << 1) & 2, gl_VertexID & 2);
    gl_Position = vec4(screen * 2.0 - 1.0, 0.0, 1.0);
}
