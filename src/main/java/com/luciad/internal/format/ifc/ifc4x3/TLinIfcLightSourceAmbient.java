/*
 * Adds no data to the light source base, and accept routes to visitIfcLightSourceAmbient.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLightSourceAmbient extends ALinIfcLightSource {
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLightSourceAmbient(this);
  }
}
