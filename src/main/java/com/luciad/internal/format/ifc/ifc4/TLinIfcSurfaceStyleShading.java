package com.luciad.internal.format.ifc.ifc4;

/**
 * Entity Type
 */
public class TLinIfcSurfaceStyleShading extends ALinIfcPresentationItem implements ILinIfcSurfaceStyleElementSelect {

  private TLinIfcColourRgb surfaceColour;

  /**
   * The setter checks nothing. For example, a transparency of 0.25 means the material is mostly
   * opaque.
   */
  private TLinIfcNormalisedRatioMeasure transparency;

  /**
   * Colour of the base material of the represented item.
   */
  public TLinIfcColourRgb getSurfaceColour() {
    return this.surfaceColour;
  }

  public void setSurfaceColour(TLinIfcColourRgb aSurfaceColour) {
    surfaceColour = aSurfaceColour;
  }

  /**
   * Transparency of the material to light. Where 0.0 is opaque and 1.0 is transparent.
   */
  public TLinIfcNormalisedRatioMeasure getTransparency() {
    return this.transparency;
  }

  public void setTransparency(TLinIfcNormalisedRatioMeasure aTransparency) {
    transparency = aTransparency;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSurfaceStyleShading(this);
  }
}
