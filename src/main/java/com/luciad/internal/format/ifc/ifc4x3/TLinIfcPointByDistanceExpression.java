/*
 * Describes a point by a measure along a basis curve plus lateral, vertical and longitudinal
 * offsets, keeping these five parts as independent fields for a visitor to read. The distance is
 * typed as a curve measure select interface, so it can hold any implementation of that interface,
 * while the three offsets are plain length measures.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcPointByDistanceExpression extends ALinIfcPoint {
  private ILinIfcCurveMeasureSelect distanceAlong;
  private TLinIfcLengthMeasure offsetLateral;
  private TLinIfcLengthMeasure offsetVertical;
  private TLinIfcLengthMeasure offsetLongitudinal;
  /**
   * No method here derives coordinates from the curve, distance and offsets; the node only stores
   * them, so any of them may be null when a visitor reads it.
   */
  private ALinIfcCurve basisCurve;

  public ILinIfcCurveMeasureSelect getDistanceAlong() {
    return distanceAlong;
  }

  public void setDistanceAlong(ILinIfcCurveMeasureSelect distanceAlong) {
    this.distanceAlong = distanceAlong;
  }

  public TLinIfcLengthMeasure getOffsetLateral() {
    return offsetLateral;
  }

  public void setOffsetLateral(TLinIfcLengthMeasure offsetLateral) {
    this.offsetLateral = offsetLateral;
  }

  public TLinIfcLengthMeasure getOffsetVertical() {
    return offsetVertical;
  }

  public void setOffsetVertical(TLinIfcLengthMeasure offsetVertical) {
    this.offsetVertical = offsetVertical;
  }

  public TLinIfcLengthMeasure getOffsetLongitudinal() {
    return offsetLongitudinal;
  }

  public void setOffsetLongitudinal(TLinIfcLengthMeasure offsetLongitudinal) {
    this.offsetLongitudinal = offsetLongitudinal;
  }

  public ALinIfcCurve getBasisCurve() {
    return basisCurve;
  }

  public void setBasisCurve(ALinIfcCurve basisCurve) {
    this.basisCurve = basisCurve;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Dispatches to the distance-expression visit method, which receives this node with all five
    // fields as last set.
    aVisitor.visitIfcPointByDistanceExpression(this);
  }
}
