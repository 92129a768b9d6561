/*
 * Holds a surface colour and a transparency ratio for a surface style element, and is the base of
 * the rendering style, which overrides accept with its own callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSurfaceStyleShading extends ALinIfcPresentationItem implements ILinIfcSurfaceStyleElementSelect {

  private TLinIfcColourRgb surfaceColour;
  /**
   * The setter does no range check, so any limit on this ratio rests with the measure type or the
   * caller.
   */
  private TLinIfcNormalisedRatioMeasure transparency;

  public TLinIfcColourRgb getSurfaceColour() {
    return surfaceColour;
  }

  public void setSurfaceColour(TLinIfcColourRgb surfaceColour) {
    this.surfaceColour = surfaceColour;
  }

  public TLinIfcNormalisedRatioMeasure getTransparency() {
    return transparency;
  }

  public void setTransparency(TLinIfcNormalisedRatioMeasure transparency) {
    this.transparency = transparency;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSurfaceStyleShading(this);
  }
}
