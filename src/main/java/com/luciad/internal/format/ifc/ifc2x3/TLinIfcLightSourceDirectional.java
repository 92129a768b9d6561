/*
 * Adds an orientation direction to the light source base and dispatches itself to the visitor's
 * directional light source method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcLightSourceDirectional extends ALinIfcLightSource {

  private TLinIfcDirection orientation;

  public TLinIfcDirection getOrientation() {
    return orientation;
  }

  public void setOrientation(TLinIfcDirection aOrientation) {
    orientation = aOrientation;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLightSourceDirectional(this);
  }
}
