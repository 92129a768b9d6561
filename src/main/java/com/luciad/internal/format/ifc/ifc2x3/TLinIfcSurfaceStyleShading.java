/*
 * Holds one RGB surface colour for a surface style and exposes it through a getter, a setter and
 * visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcSurfaceStyleShading extends ALinIfc
    implements ILinIfcSurfaceStyleElementSelect {

  private TLinIfcColourRgb surfaceColour;

  public TLinIfcSurfaceStyleShading() {
  }

  public TLinIfcColourRgb getSurfaceColour() {
    return surfaceColour;
  }

  public void setSurfaceColour(TLinIfcColourRgb aSurfaceColour) {
    surfaceColour = aSurfaceColour;
  }

  /**
   * TLinIfcSurfaceStyleRendering overrides this and dispatches to its own visit method instead.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSurfaceStyleShading(this);
  }
}
