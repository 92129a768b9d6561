/*
 * Turns IFC colour, shading, rendering and specular entities into a BIMMaterial by building up
 * state across visits: diffuse, specular, roughness and alpha change as entities are accepted, and
 * getMaterial builds the result from whatever has been set so far. Because that state is never
 * reset, callers create one visitor per lookup and call getMaterial only after the visits. Any
 * state left unset keeps its default: black diffuse, mid-grey specular, full roughness and full
 * opacity.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.material.PbrMetallicUtil;
import com.luciad.internal.util.MathUtil;

import java.awt.Color;

/**
 * This visitor can be used to retrieve a {@link BIMMaterial}.
 */
class TLcdIFCMaterialUtil$MaterialVisitor extends TLcdModelVisitorBase {

  /**
   * Red, green and blue in 0..1; stays black if no entity sets a colour.
   */
  private final float[] diffuse = new float[3];
  private final float[] specular = new float[]{0.5f, 0.5f, 0.5f};
  private float roughness = 1f;
  private float alpha = 1f;

  public TLcdIFCMaterialUtil$MaterialVisitor() {
  }

  /**
   * AWT Color rejects components outside 0..1 with IllegalArgumentException, so a transparency
   * above 1 would make this call fail.
   */
  public BIMMaterial getMaterial() {
    return BIMMaterial.builder()
        .diffuseColor(new Color(diffuse[0], diffuse[1], diffuse[2], alpha))
        .pbrColor(getPBRColor())
        .build();
  }

  @Override
  public void visitIfcDraughtingPreDefinedColour(TLinIfcDraughtingPreDefinedColour aIfcObject) {
    TLinIfcLabel name = aIfcObject.getName();
    if (name == null) {
      return;
    }
    String value = name.getValue();
    if (value == null) {
      return;
    }
    // Names match case-sensitively; any other value, such as "Black", throws and leaves diffuse
    // unchanged.
    switch (value) {
      case "black":
        // RGB 0 0 0
        System.arraycopy(new float[]{0, 0, 0}, 0, diffuse, 0, 3);
        break;
      case "red":
        // RGB 255 0 0
        System.arraycopy(new float[]{1, 0, 0}, 0, diffuse, 0, 3);
        break;
      case "green":
        // RGB 0 255 0
        System.arraycopy(new float[]{0, 1, 0}, 0, diffuse, 0, 3);
        break;
      case "blue":
        // RGB 0 0 255
        System.arraycopy(new float[]{0, 0, 1}, 0, diffuse, 0, 3);
        break;
      case "yellow":
        // RGB 255 255 0
        System.arraycopy(new float[]{1, 1, 0}, 0, diffuse, 0, 3);
        break;
      case "magenta":
        // RGB 255 0 255
        System.arraycopy(new float[]{1, 0, 1}, 0, diffuse, 0, 3);
        break;
      case "cyan":
        // RGB 0 255 255
        System.arraycopy(new float[]{0, 1, 1}, 0, diffuse, 0, 3);
        break;
      case "white":
        // RGB 255 255 255
        System.arraycopy(new float[]{1, 1, 1}, 0, diffuse, 0, 3);
        break;
      default:
        throw new UnsupportedEntityException(aIfcObject);
    }
  }

  @Override
  public void visitIfcSurfaceStyleShading(TLinIfcSurfaceStyleShading aIfcObject) {
    // Update the material based on the shading definition
    setColor(diffuse, aIfcObject.getSurfaceColour());
    TLinIfcNormalisedRatioMeasure transparency = aIfcObject.getTransparency();
    if (transparency != null) {
      // Transparency 0.25 gives alpha 0.75.
      this.alpha = 1.0F - transparency.getValue().floatValue();
    }
  }

  @Override
  public void visitIfcSurfaceStyleRendering(TLinIfcSurfaceStyleRendering aIfcObject) {
    // Don't forget the shading
    visitIfcSurfaceStyleShading(aIfcObject);

    // Filter tint
    updateColor(diffuse, aIfcObject.getDiffuseColour());
    // Shading runs first so the surface colour and alpha are set before the diffuse tint
    // multiplies them. The specular colour starts from the surface colour and is then scaled:
    // surface (0.8, 0.6, 0.4) with factor 0.5 gives (0.4, 0.3, 0.2). Without a surface colour, the
    // 0.5 grey default is scaled instead.
    ILinIfcColourOrFactor surfaceColour = aIfcObject.getSpecularColour();
    if (surfaceColour != null) {
      setColor(specular, aIfcObject.getSurfaceColour());
      updateColor(specular, surfaceColour);
    }
    ILinIfcSpecularHighlightSelect specularHighlight = aIfcObject.getSpecularHighlight();
    if (specularHighlight != null) {
      specularHighlight.accept(this);
    }
    // Runs after the highlight visit: roughness 0.8 with alpha 0.5 becomes 0.4.
    roughness = roughness * alpha;
  }

  @Override
  public void visitIfcColourRgb(TLinIfcColourRgb aIfcObject) {
    setColor(diffuse, aIfcObject);
  }

  @Override
  public void visitIfcSpecularExponent(TLinIfcSpecularExponent aIfcObject) {
    // In IFC the roughness is defined positive by using the specular exponent. The higher the specular exponent, the lower the roughness.
    double exponent = aIfcObject.getValue() / 256.0 + 1.0; // Zero exponent yields a full roughness while higher exponent yields lower roughness.
    // Exponent 0 maps to log2(1) = 0, so roughness is 1; exponent 128 gives log2(1.5) ≈ 0.585, so
    // roughness is about 0.415; exponent 256 or more gives roughness 0 after clamping.
    roughness = MathUtil.clamp(1.0f - (float) log2(exponent), 0f, 1f);
  }

  @Override
  public void visitIfcSpecularRoughness(TLinIfcSpecularRoughness aIfcObject) {
    roughness = MathUtil.clamp(aIfcObject.getValue().floatValue(), 0f, 1f);
  }

  private static double log2(double N) {
    return (Math.log(N) / Math.log(2));
  }

  private void setColor(float[] target, TLinIfcColourRgb source) {
    if (source == null) {
      return;
    }
    target[0] = source.getRed().getValue().floatValue();
    target[1] = source.getGreen().getValue().floatValue();
    target[2] = source.getBlue().getValue().floatValue();
  }

  /**
   * An RGB filter scales each channel by its own component; any other value is one normalised
   * ratio applied to all three channels, so ratio 0.5 turns (1, 0.6, 0.2) into (0.5, 0.3, 0.1). A
   * null value leaves the target unchanged.
   */
  private void updateColor(float[] target, ILinIfcColourOrFactor surfaceColour) {
    if (surfaceColour == null) {
      return;
    }
    if (surfaceColour instanceof TLinIfcColourRgb) {
      // Update the material based on the rendering definition
      TLinIfcColourRgb tintFilter = (TLinIfcColourRgb) surfaceColour;
      target[0] *= tintFilter.getRed().getValue().floatValue();
      target[1] *= tintFilter.getGreen().getValue().floatValue();
      target[2] *= tintFilter.getBlue().getValue().floatValue();
    } else {
      TLinIfcNormalisedRatioMeasure tintRatio = (TLinIfcNormalisedRatioMeasure) surfaceColour;
      float tintFactor = tintRatio.getValue().floatValue();
      target[0] *= tintFactor;
      target[1] *= tintFactor;
      target[2] *= tintFactor;
    }
  }

  /**
   * Red is always 0, green holds roughness, and blue holds the metallic value computed from
   * diffuse and specular.
   */
  private Color getPBRColor() {
    float metallic = PbrMetallicUtil.computeMetallic(diffuse, specular);
    return new Color(0f, roughness, metallic);
  }
}
