#version 150 compatibility
// Geometry shader of the plot painter: turns each plot point into a screen-aligned quad of
// vPointSize pixels with sprite coordinates (fTexCoord) 0..1 (y down), as a point sprite would be, so that
// plots are not clipped as a whole when their center leaves the view (used for printing).

layout(points) in;
layout(triangle_strip, max_vertices = 4) out;

uniform vec2 invPixelScale;

in float vIconID[];
in vec4 vIconParameters1[];
in vec4 vIconParameters2[];
in float vRotation[];
in vec4 vColor[];
in float vPointSize[];

out float fIconID;
out vec4 fIconParameters1;
out vec4 fIconParameters2;
out float fRotation;
out vec4 fColor;
out vec2 fTexCoord;

void emit(vec2 aCorner) {
  vec4 center = gl_in[0].gl_Position;
  gl_Position = vec4(center.xy + (aCorner - 0.5) * vec2(1.0, -1.0) * vPointSize[0] * invPixelScale * 2.0 * center.w, center.zw);
  fTexCoord = aCorner;
  fIconID = vIconID[0];
  fIconParameters1 = vIconParameters1[0];
  fIconParameters2 = vIconParameters2[0];
  fRotation = vRotation[0];
  fColor = vColor[0];
  EmitVertex();
}

void main() {
  if (vPointSize[0] <= 0.0) {
    return;
  }
  emit(vec2(0.0, 1.0));
  emit(vec2(1.0, 1.0));
  emit(vec2(0.0, 0.0));
  emit(vec2(1.0, 0.0));
  EndPrimitive();
}
