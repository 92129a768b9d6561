#version 110
// Shared fragment shader object: directional and ambient lighting. Linked with the fragment shader
// of MeshShaderProgram, which calls applyLighting when LIGHTING is defined.
//
// uLightDirection: direction towards the directional light, in world coordinates (normalized here).
// uLightColor: color of the directional light (black when there is none).
// uAmbientColor: color of the ambient light (black when there is none).

uniform vec3 uLightDirection;
uniform vec4 uLightColor;
uniform vec4 uAmbientColor;

// Lights a surface with the given material colors and normal (world coordinates): emissive plus
// ambient plus diffuse (Lambert) light. The alpha is the diffuse alpha.
vec4 applyLighting(vec4 aAmbient, vec4 aDiffuse, vec4 aEmissive, vec3 aNormal) {
  float diffuseFactor = 0.0;
  if (dot(uLightDirection, uLightDirection) > 0.0 && dot(aNormal, aNormal) > 0.0) {
    diffuseFactor = max(dot(normalize(aNormal), normalize(uLightDirection)), 0.0);
  }
  vec3 color = aEmissive.rgb
               + aAmbient.rgb * uAmbientColor.rgb
               + aDiffuse.rgb * uLightColor.rgb * diffuseFactor;
  return vec4(clamp(color, 0.0, 1.0), aDiffuse.a);
}
