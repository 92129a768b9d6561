/*
 * Extends the structural member connection with one more reference, a connection geometry, and
 * overrides accept so visitors receive this subtype instead of its parent.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelConnectsWithEccentricity extends TLinIfcRelConnectsStructuralMember {

  private ALinIfcConnectionGeometry fConnectionConstraint;

  public ALinIfcConnectionGeometry getConnectionConstraint() {
    return fConnectionConstraint;
  }

  public void setConnectionConstraint(ALinIfcConnectionGeometry aConnectionConstraint) {
    fConnectionConstraint = aConnectionConstraint;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelConnectsWithEccentricity(this);
  }
}
