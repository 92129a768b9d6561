/*
 * Geometric representation item holding one repeat vector. Implementing the hatch line distance
 * select lets it fill slots typed by that interface, and accept routes visitors to its own method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcOneDirectionRepeatFactor extends ALinIfcGeometricRepresentationItem implements ILinIfcHatchLineDistanceSelect {

  private TLinIfcVector repeatFactor;

  public TLinIfcVector getRepeatFactor() {
    return repeatFactor;
  }

  public void setRepeatFactor(TLinIfcVector repeatFactor) {
    this.repeatFactor = repeatFactor;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOneDirectionRepeatFactor(this);
  }
}
