/*
 * Describes one segment taken from a parent curve: its placement, where along the parent it starts
 * and how long it is, the last two as curve-measure selects. All four fields are null until set;
 * accept calls visitIfcCurveSegment.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCurveSegment extends ALinIfcSegment {

  private ALinIfcPlacement placement;
  /**
   * Start and length share the select type, so each can hold any ILinIfcCurveMeasureSelect
   * implementation, chosen independently of the other.
   */
  private ILinIfcCurveMeasureSelect segmentStart;
  private ILinIfcCurveMeasureSelect segmentLength;
  private ALinIfcCurve parentCurve;

  public ALinIfcPlacement getPlacement() {
    return placement;
  }

  public void setPlacement(ALinIfcPlacement placement) {
    this.placement = placement;
  }

  public ILinIfcCurveMeasureSelect getSegmentStart() {
    return segmentStart;
  }

  public void setSegmentStart(ILinIfcCurveMeasureSelect segmentStart) {
    this.segmentStart = segmentStart;
  }

  public ILinIfcCurveMeasureSelect getSegmentLength() {
    return segmentLength;
  }

  public void setSegmentLength(ILinIfcCurveMeasureSelect segmentLength) {
    this.segmentLength = segmentLength;
  }

  public ALinIfcCurve getParentCurve() {
    return parentCurve;
  }

  public void setParentCurve(ALinIfcCurve parentCurve) {
    this.parentCurve = parentCurve;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCurveSegment(this);
  }
}
