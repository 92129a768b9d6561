/*
 * Holds the visible and invisible segment lengths of one curve font pattern entry, each null until
 * set, and sends visitors to visitIfcCurveStyleFontPattern.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCurveStyleFontPattern extends ALinIfc {

  /**
   * The visible length uses the general length measure type, while the invisible length uses the
   * positive length measure type, so their setters accept different classes.
   */
  private TLinIfcLengthMeasure visibleSegmentLength;
  private TLinIfcPositiveLengthMeasure invisibleSegmentLength;

  public TLinIfcLengthMeasure getVisibleSegmentLength() {
    return visibleSegmentLength;
  }

  public void setVisibleSegmentLength( TLinIfcLengthMeasure visibleSegmentLength ) {
    this.visibleSegmentLength = visibleSegmentLength;
  }

  public TLinIfcPositiveLengthMeasure getInvisibleSegmentLength() {
    return invisibleSegmentLength;
  }

  public void setInvisibleSegmentLength( TLinIfcPositiveLengthMeasure invisibleSegmentLength ) {
    this.invisibleSegmentLength = invisibleSegmentLength;
  }

  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcCurveStyleFontPattern( this );
  }

}
