/*
 * Pairs one loop with an orientation flag; TLinIfcFaceOuterBound inherits both fields and changes
 * only the visitor callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFaceBound extends ALinIfcTopologicalRepresentationItem {

  private TLinIfcLoop bound;
  /**
   * A Boolean wrapper, so it has three states: true, false, or null when never set; unboxing a
   * null read throws NullPointerException.
   */
  private Boolean orientation;

  public TLinIfcLoop getBound() {
    return bound;
  }

  public void setBound(TLinIfcLoop aBound) {
    bound = aBound;
  }

  public Boolean isOrientation() {
    return orientation;
  }

  public void setOrientation(Boolean aOrientation) {
    orientation = aOrientation;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFaceBound(this);
  }
}
