/*
 * Holds one material as read from a materials chunk and converts it to an Appearance. The diffuse
 * color gets an alpha of 1 - transmit, and a PBR color is derived from finish and from the diffuse
 * and specular colors. toAppearance reads only diffuseColor, specularColor, finish and transmit;
 * toString prints every field.
 */
package com.luciad.internal.format.bim;

import com.luciad.internal.bim.appearance.Appearance;
import com.luciad.internal.bim.appearance.AppearanceUtil;
import com.luciad.internal.util.MathUtil;

import java.awt.Color;

class BinzMaterial {

  /**
   * BinzModelReader.readMaterials sets the colors in the order declared here, building each from
   * four float32 components.
   */
  public Color diffuseColor;
  public Color specularColor;
  public Color baseSpecularColor;
  public Color ambientColor;
  public Color wireframeColor;
  /**
   * The float fields are read in declaration order as well, so these 0 defaults hold only for
   * materials built outside readMaterials.
   */
  public float transparency = 0;
  public float reflection = 0;
  public float finish;
  public float transmit;
  public float lineWidth;
  public int stippleScale;
  public int stipplePattern;
  public String patternFile;

  /**
   * Converts this legacy material to an Appearance class.
   */
  public Appearance toAppearance() {
    // diffuseColor must be set, and only its RGB parts are kept. Transmit 0.25 yields alpha 0.75.
    // AWT Color rejects components outside 0..1, so transmit must lie in that range.
    float[] rgb = diffuseColor.getRGBComponents(new float[4]);
    float transmitAlpha = 1 - transmit;
    Color diffuseWithAlpha = new Color(rgb[0], rgb[1], rgb[2], transmitAlpha );

    return Appearance.builder()
                                .diffuseColor(diffuseWithAlpha)
                                .pbrColor(getPBRColor())
                                .build();
  }

  // Derives the PBR color: red is the (unused) ambient occlusion, green the roughness and blue the metalness.
  private Color getPBRColor() {
    // Finish 0.2 gives roughness 0.6. Any finish of 0.35 or more gives 0.3 or less and is clamped
    // to 0.3, and a negative finish clamps to 1.
    float gRoughness = MathUtil.clamp(1 - (2 * finish), 0.3f, 1);// finish -> roughness, clamped between 0.3 and 1.0
    float gMetal = AppearanceUtil.computeMetalness(diffuseColor, specularColor);
    // ambient occlusion is not used.
    float aoVal = 0.f;
    return new Color(aoVal, gRoughness, gMetal);
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("diffuse(base):");
    stringBuilder.append(diffuseColor);
    stringBuilder.append(";ambient:");
    stringBuilder.append(ambientColor);
    stringBuilder.append(";specular:");
    stringBuilder.append(specularColor);
    stringBuilder.append(";baseSpecular:");
    stringBuilder.append(baseSpecularColor);
    stringBuilder.append(";wireframe:");
    stringBuilder.append(wireframeColor);
    stringBuilder.append(";transparency:");
    stringBuilder.append(transparency);
    stringBuilder.append(";reflection:");
    stringBuilder.append(reflection);
    stringBuilder.append(";finish:");
    stringBuilder.append(finish);
    stringBuilder.append(";transmit:");
    stringBuilder.append(transmit);
    stringBuilder.append(";lineWidth:");
    stringBuilder.append(lineWidth);
    stringBuilder.append(";stippleScale:");
    stringBuilder.append(stippleScale);
    stringBuilder.append(";stipplePattern:");
    stringBuilder.append(stipplePattern);
    stringBuilder.append(";patternFile:");
    stringBuilder.append(patternFile);
    stringBuilder.append(";");
    stringBuilder.append("pbr_calculated:");
    stringBuilder.append(getPBRColor());
    stringBuilder.append(";");
    return stringBuilder.toString();
  }

}
