#version 110
// Shared fragment shader object: texturing. Linked with the fragment shader of MeshShaderProgram,
// which calls applyTexture when TEXTURE is defined.
//
// texture: the texture unit of the texture (0).
// useTexture: 1.0 when the texture is used, -1.0 when it is not.

uniform sampler2D texture;
uniform float useTexture;

// Modulates the color with the texture at the first texture coordinates.
vec4 applyTexture(vec4 aColor) {
  if (useTexture > 0.0) {
    return aColor * texture2D(texture, gl_TexCoord[0].st);
  }
  return aColor;
}
