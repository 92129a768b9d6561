/*
 * Holds a segmented reference curve as a mutable record. It adds a base curve and an end placement
 * to the composite curve state it inherits, and sends visitors to a visit method of its own.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSegmentedReferenceCurve extends TLinIfcCompositeCurve {

  /**
   * Each setter stores the reference it is given with no checks, so either field may be null until
   * it is set.
   */
  private ALinIfcBoundedCurve baseCurve;
  private ALinIfcPlacement endPoint;

  public ALinIfcBoundedCurve getBaseCurve() {
    return baseCurve;
  }

  public void setBaseCurve(ALinIfcBoundedCurve aBaseCurve) {
    baseCurve = aBaseCurve;
  }

  public ALinIfcPlacement getEndPoint() {
    return endPoint;
  }

  public void setEndPoint(ALinIfcPlacement aEndPoint) {
    endPoint = aEndPoint;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    // Double dispatch: the visitor receives this concrete type, so its handler can read the base
    // curve and end point without a cast.
    aModelVisitor.visitIfcSegmentedReferenceCurve(this);
  }
}
