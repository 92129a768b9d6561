/*
 * Keeps a profile as a boolean flag, three separate lists (widths, slopes, tags) and an offset
 * point, each set and read back unchanged. Visitors reach it through their open-cross-profile
 * method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcOpenCrossProfileDef extends TLinIfcProfileDef {

  private TLinIfcBoolean horizontalWidths;
  /**
   * Nothing in this class ties the sizes of widths, slopes and tags together, so code that fills
   * or reads them must check any size match it relies on.
   */
  private List<TLinIfcNonNegativeLengthMeasure> widths;
  private List<TLinIfcPlaneAngleMeasure> slopes;
  private List<TLinIfcLabel> tags;
  private TLinIfcCartesianPoint offsetPoint;

  public TLinIfcBoolean getHorizontalWidths() {
    return horizontalWidths;
  }

  public void setHorizontalWidths(TLinIfcBoolean horizontalWidths) {
    this.horizontalWidths = horizontalWidths;
  }

  public List<TLinIfcNonNegativeLengthMeasure> getWidths() {
    return widths;
  }

  /**
   * Stores the caller's list itself, with no copy.
   */
  public void setWidths(List<TLinIfcNonNegativeLengthMeasure> widths) {
    this.widths = widths;
  }

  public List<TLinIfcPlaneAngleMeasure> getSlopes() {
    return slopes;
  }

  public void setSlopes(List<TLinIfcPlaneAngleMeasure> slopes) {
    this.slopes = slopes;
  }

  public List<TLinIfcLabel> getTags() {
    return tags;
  }

  public void setTags(List<TLinIfcLabel> tags) {
    this.tags = tags;
  }

  public TLinIfcCartesianPoint getOffsetPoint() {
    return offsetPoint;
  }

  public void setOffsetPoint(TLinIfcCartesianPoint offsetPoint) {
    this.offsetPoint = offsetPoint;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOpenCrossProfileDef(this);
  }
}
