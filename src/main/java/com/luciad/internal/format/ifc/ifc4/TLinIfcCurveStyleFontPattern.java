/*
 * Holds one step of a curve font pattern: a visible segment length and an invisible gap length,
 * both stored with no range checks. The visible part uses a plain length type, while the gap uses
 * a positive length type.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCurveStyleFontPattern extends ALinIfcPresentationItem {

  /**
   * Instances are kept in order in TLinIfcCurveStyleFont's pattern list.
   */
  private TLinIfcLengthMeasure visibleSegmentLength;
  private TLinIfcPositiveLengthMeasure invisibleSegmentLength;

  public TLinIfcLengthMeasure getVisibleSegmentLength() {
    return visibleSegmentLength;
  }

  public void setVisibleSegmentLength(TLinIfcLengthMeasure aVisibleSegmentLength) {
    visibleSegmentLength = aVisibleSegmentLength;
  }

  public TLinIfcPositiveLengthMeasure getInvisibleSegmentLength() {
    return invisibleSegmentLength;
  }

  public void setInvisibleSegmentLength(TLinIfcPositiveLengthMeasure aInvisibleSegmentLength) {
    invisibleSegmentLength = aInvisibleSegmentLength;
  }
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCurveStyleFontPattern(this);
  }
}
