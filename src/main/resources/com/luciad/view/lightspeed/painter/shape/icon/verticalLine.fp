#version 110
// Fragment shader of the vertical lines of icons: the line color.

void main() {
  gl_FragColor = gl_Color;
}
