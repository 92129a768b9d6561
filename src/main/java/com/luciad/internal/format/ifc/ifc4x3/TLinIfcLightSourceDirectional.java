/*
 * Extends the light source base with one direction that gives the light's orientation, and sends
 * visitors to visitIfcLightSourceDirectional.
 */
package com.luciad.internal.format.ifc.ifc4x3;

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
