/*
 * Adds no state to TLinIfcBeam and only redirects accept to visitIfcBeamStandardCase.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBeamStandardCase extends TLinIfcBeam {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Because of this override, a visitor reaches visitIfcBeam for these objects only if
    // visitIfcBeamStandardCase calls it.
    aVisitor.visitIfcBeamStandardCase(this);
  }
}
