/*
 * Adds no state to the light source base and only dispatches itself to the visitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcLightSourceAmbient extends ALinIfcLightSource {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLightSourceAmbient(this);
  }
}
