#version 110
// Fragment shader of the 3D mesh program (MeshShaderProgram), linked with shared/lighting.fp,
// shared/fog.fp and shared/texture.fp. Defines: LIGHTING, FOG, TEXTURE.
//
// useVertexColor: true for the default style: the mesh's own (vertex) colors instead of the
// style's material.
// uMaterialAmbient, uMaterialDiffuse, uMaterialEmissive: the material of the mesh style
// (uMaterialSpecular and uMaterialShininess are set too; this plain shader lights without
// highlights).
// withNormals: whether the vertex array has normals (without them the mesh is not lit).
// uModulationColor: multiplies the final color (opaque white leaves it unchanged).
// uBlendMode: 0 plain, 1 the opaque pass of dual pass rendering (premultiplied colors are blended
// with GL_ONE, GL_ONE_MINUS_SRC_ALPHA), 2 the transparent pass.
// doDraping, drapedLayers (texture unit 1, premultiplied), layersCameraEyePoint (relative to the
// array's coordinate origin), layersMinDistance, layersMaxDistance: the view's layers draped onto
// the mesh, fading out between the two distances from the eye.

uniform bool useVertexColor;
uniform vec4 uMaterialAmbient;
uniform vec4 uMaterialDiffuse;
uniform vec4 uMaterialEmissive;
uniform bool withNormals;
uniform vec4 uModulationColor;
uniform int uBlendMode;

uniform float doDraping;
uniform sampler2D drapedLayers;
uniform vec3 layersCameraEyePoint;
uniform float layersMinDistance;
uniform float layersMaxDistance;

varying vec3 vNormal;
varying vec4 vDrapingTextureCoordinates;
varying vec3 vPosition;

vec4 applyLighting(vec4 aAmbient, vec4 aDiffuse, vec4 aEmissive, vec3 aNormal);
vec4 applyTexture(vec4 aColor);
vec4 applyFog(vec4 aColor);

void main() {
  vec4 diffuse = useVertexColor ? gl_Color : uMaterialDiffuse;
  vec4 color = diffuse;
#ifdef LIGHTING
  if (withNormals) {
    vec4 ambient = useVertexColor ? gl_Color : uMaterialAmbient;
    vec4 emissive = useVertexColor ? vec4(0.0, 0.0, 0.0, 0.0) : uMaterialEmissive;
    color = applyLighting(ambient, diffuse, emissive, vNormal);
  }
#endif
#ifdef TEXTURE
  color = applyTexture(color);
#endif
  color *= uModulationColor;
  bool draping = doDraping > 0.5;
  if (draping) {
    vec2 st = vDrapingTextureCoordinates.xy / vDrapingTextureCoordinates.w;
    if (st.x >= 0.0 && st.x <= 1.0 && st.y >= 0.0 && st.y <= 1.0) {
      float weight = 1.0;
      if (layersMaxDistance > layersMinDistance) {
        weight = 1.0 - smoothstep(layersMinDistance, layersMaxDistance, distance(vPosition, layersCameraEyePoint));
      }
      vec4 draped = texture2D(drapedLayers, st) * weight;
      color = vec4(draped.rgb + color.rgb * (1.0 - draped.a), color.a);
    }
  }
#ifdef FOG
  color = applyFog(color);
#endif
  if (uBlendMode == 1 || draping) {
    color = vec4(color.rgb * color.a, color.a);
  }
  gl_FragColor = color;
}
