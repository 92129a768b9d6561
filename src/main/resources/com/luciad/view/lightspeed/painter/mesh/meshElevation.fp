#version 110
// Fragment shader of the mesh elevation pass: writes the elevation of the mesh into the color
// (a 32-bit float RGBA target); alpha 1 marks the pixels the mesh covers (the target is cleared to
// 0).

varying float vElevation;

void main() {
  gl_FragColor = vec4(vElevation, vElevation, vElevation, 1.0);
}
