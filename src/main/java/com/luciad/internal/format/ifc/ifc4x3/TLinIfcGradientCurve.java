package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A composite curve defined on top of a base curve.
 */
public class TLinIfcGradientCurve
    extends TLinIfcCompositeCurve {

  /**
   * Defines the horizontal alignment for the gradient curve.
   */
  private ALinIfcBoundedCurve baseCurve;

  /**
   * The placement at the end of the curve.
   */
  private ALinIfcPlacement endPoint;

  /**
   * The horizontal alignment this curve is built on; null until set.
   */
  public ALinIfcBoundedCurve getBaseCurve() {
    return baseCurve;
  }

  public void setBaseCurve(ALinIfcBoundedCurve baseCurve) {
    this.baseCurve = baseCurve;
  }

  /**
   * Null when no end placement was given.
   */
  public ALinIfcPlacement getEndPoint() {
    return endPoint;
  }

  public void setEndPoint(ALinIfcPlacement endPoint) {
    this.endPoint = endPoint;
  }

  /**
   * Overrides the composite curve dispatch so gradient curves get their own callback.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGradientCurve(this);
  }
}
