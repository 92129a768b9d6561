#version 110
// Fragment shader of the plot painter: draws the icon of a plot in its point sprite (texture
// coordinates 0..1 over the sprite, y down), turned by vRotation, modulated by vColor, with colors
// premultiplied by alpha. Plots without icon fill their sprite with their color.
// blendMode 1 keeps only opaque fragments, 2 only translucent ones.

uniform sampler2D uTexture;
uniform float uInvTextureWidth;
uniform float uInvTextureHeight;
uniform int blendMode;

#ifdef GEOMETRY_SHADER
// the outputs of plotpainter_point_sprite.gp
#define vIconID fIconID
#define vIconParameters1 fIconParameters1
#define vIconParameters2 fIconParameters2
#define vRotation fRotation
#define vColor fColor
varying vec2 fTexCoord;
#define SPRITE_COORD fTexCoord
#else
#define SPRITE_COORD gl_TexCoord[0].st
#endif
varying float vIconID;
varying vec4 vIconParameters1;
varying vec4 vIconParameters2;
varying float vRotation;
varying vec4 vColor;

void main() {
  vec4 color = vColor;
  if (vIconID > -0.5) {
    // the sprite shows the padded square of the icon, which starts at the icon's atlas position
    vec2 paddedSize = vIconParameters2.zw;
    float spriteSize = max(paddedSize.x, paddedSize.y);
    // pixels from the sprite center, turned back by the rotation
    vec2 offset = (SPRITE_COORD - 0.5) * spriteSize;
    float c = cos(vRotation);
    float s = sin(vRotation);
    offset = vec2(c * offset.x - s * offset.y, s * offset.x + c * offset.y);
    vec2 pixel = offset + 0.5 * paddedSize;
    if (pixel.x < 0.0 || pixel.y < 0.0 || pixel.x > paddedSize.x || pixel.y > paddedSize.y) {
      discard;
    }
    color *= texture2D(uTexture, (vIconParameters1.xy + pixel) * vec2(uInvTextureWidth, uInvTextureHeight));
  }
  if (color.a <= 0.0) {
    discard;
  }
  if (blendMode == 1 && color.a < 0.999) {
    discard;
  }
  if (blendMode == 2 && color.a >= 0.999) {
    discard;
  }
#ifdef USE_DEPTH_BIAS
  gl_FragDepth = gl_FragCoord.z - 0.0001;
#endif
  gl_FragColor = vec4(color.rgb * color.a, color.a);
}
