/*
 * Describes one dash of a curve font pattern: a visible segment length followed by an invisible
 * gap length, both stored as given. TLinIfcCurveStyleFont keeps a list of these, and accept routes
 * to the visitor's pattern callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCurveStyleFontPattern extends ALinIfcPresentationItem {

  /**
   * Typed as a general length measure, whereas the gap below uses the positive length type.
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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCurveStyleFontPattern(this);
  }

}
