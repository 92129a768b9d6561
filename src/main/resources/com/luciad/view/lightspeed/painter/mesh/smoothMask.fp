#version 110
// Fragment shader of the mask operators of TLinMeshElevationMask, applied to the mesh elevation
// mask (elevation in rgb, alpha 1 where the mesh covers the pixel, 0 elsewhere).
//
// meshOffsets: texture unit of the source mask (0).
// meshMaskSize: width (and height) of the mask in texels.
// uMode: the operator, by MaskOperator ordinal: 0 EDGE_SLOPE, 1 MINIMUM.
//   MINIMUM: a covered texel takes the lowest elevation of the covered texels around it (3x3).
//   EDGE_SLOPE: covered texels stay; an uncovered texel next to covered ones takes their mean
//   elevation, with as alpha the share of covered texels around it, so the mask slopes off at the
//   edges of the mesh.

uniform sampler2D meshOffsets;
uniform float meshMaskSize;
uniform float uMode;

void main() {
  vec2 st = gl_TexCoord[0].st;
  float texel = 1.0 / meshMaskSize;
  vec4 center = texture2D(meshOffsets, st);
  float minimum = center.r;
  float sum = 0.0;
  float covered = 0.0;
  for (int i = -1; i <= 1; i++) {
    for (int j = -1; j <= 1; j++) {
      vec4 neighbour = texture2D(meshOffsets, st + vec2(float(i), float(j)) * texel);
      if (neighbour.a > 0.0) {
        minimum = min(minimum, neighbour.r);
        sum += neighbour.r;
        covered += 1.0;
      }
    }
  }
  if (uMode > 0.5) {
    // MINIMUM
    if (center.a > 0.0) {
      gl_FragColor = vec4(minimum, minimum, minimum, center.a);
    } else {
      gl_FragColor = center;
    }
  } else {
    // EDGE_SLOPE
    if (center.a > 0.0 || covered == 0.0) {
      gl_FragColor = center;
    } else {
      float mean = sum / covered;
      gl_FragColor = vec4(mean, mean, mean, covered / 9.0);
    }
  }
}
