#version 110
// Shared fragment shader object: linear fog. Linked with the fragment shader of MeshShaderProgram,
// which calls applyFog when FOG is defined.
//
// uFogColor: the fog color.
// uFogNear, uFogFar: the distances from the eye between which the fog goes from invisible to
// opaque.
// vEyeDistance: distance of the fragment from the eye, written by the vertex shader.

uniform vec4 uFogColor;
uniform float uFogNear;
uniform float uFogFar;
varying float vEyeDistance;

vec4 applyFog(vec4 aColor) {
  float fog = clamp((vEyeDistance - uFogNear) / max(uFogFar - uFogNear, 0.0001), 0.0, 1.0);
  return vec4(mix(aColor.rgb, uFogColor.rgb, fog), aColor.a);
}
