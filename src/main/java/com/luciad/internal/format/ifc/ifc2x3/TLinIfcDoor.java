/*
 * Adds overall height and width to a building element as positive-length measure objects, kept as
 * plain get/set pairs, and dispatches visitors to this type's visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * IfcDoor
 */

public class TLinIfcDoor extends ALinIfcBuildingElement {

  /**
   * (Measure) OverallHeight
   */
  private TLinIfcPositiveLengthMeasure overallHeight;

  /**
   * (Measure) OverallWidth
   */
  private TLinIfcPositiveLengthMeasure overallWidth;

  public TLinIfcPositiveLengthMeasure getOverallHeight() {
    return this.overallHeight;
  }

  /**
   * Stores the measure object as given; null leaves the height unset, and no check is made here
   * beyond the declared type.
   */
  public void setOverallHeight(TLinIfcPositiveLengthMeasure aOverallHeight) {
    this.overallHeight = aOverallHeight;
  }

  public TLinIfcPositiveLengthMeasure getOverallWidth() {
    return this.overallWidth;
  }

  public void setOverallWidth(TLinIfcPositiveLengthMeasure aOverallWidth) {
    this.overallWidth = aOverallWidth;
  }

  /**
   * Double dispatch to the door-specific visit method.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDoor(this);
  }

}
