#version 110
// Fragment shader of the labels drawn with LabelShaderState (curved labels): the glyph texture
// modulated with the color computed by the vertex shader (the label's modulation color, its alpha
// faded with the distance from the eye).
//
// texture: texture unit of the glyph texture (0).

uniform sampler2D texture;

void main() {
  gl_FragColor = gl_Color * texture2D(texture, gl_TexCoord[0].st);
}
