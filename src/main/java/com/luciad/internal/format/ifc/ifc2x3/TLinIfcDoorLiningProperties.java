/*
 * Holds a property set of lining, threshold, transom and casing dimensions for a door, plus a
 * shape aspect. Depths and thicknesses use the positive-length measure type, while the three
 * offsets use the general length measure type. Each value is an independent get/set pair, with no
 * check between values, such as a threshold against a lining size, and visitors are dispatched to
 * this type's own visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * IfcDoorLiningProperties
 */

public class TLinIfcDoorLiningProperties extends ALinIfcPropertySetDefinition {

  // IfcDoorLiningProperties attributes

  /**
   * (Measure) LiningDepth
   */
  private TLinIfcPositiveLengthMeasure liningDepth;

  /**
   * (Measure) LiningThickness
   */
  private TLinIfcPositiveLengthMeasure liningThickness;

  /**
   * (Measure) ThresholdDepth
   */
  private TLinIfcPositiveLengthMeasure thresholdDepth;

  /**
   * (Measure) ThresholdThickness
   */
  private TLinIfcPositiveLengthMeasure thresholdThickness;

  /**
   * (Measure) TransomThickness
   */
  private TLinIfcPositiveLengthMeasure transomThickness;

  /**
   * (Measure) TransomOffset
   */
  private TLinIfcLengthMeasure transomOffset;

  /**
   * (Measure) LiningOffset
   */
  private TLinIfcLengthMeasure liningOffset;

  /**
   * (Measure) ThresholdOffset
   */
  private TLinIfcLengthMeasure thresholdOffset;

  /**
   * (Measure) CasingThickness
   */
  private TLinIfcPositiveLengthMeasure casingThickness;

  /**
   * (Measure) CasingDepth
   */
  private TLinIfcPositiveLengthMeasure casingDepth;

  /**
   * (Entity) ShapeAspectStyle
   */
  private TLinIfcShapeAspect shapeAspectStyle;

  // IfcDoorLiningProperties methods

  public TLinIfcPositiveLengthMeasure getLiningDepth() {
    return this.liningDepth;
  }

  /**
   * Stores the measure object itself; null leaves the lining depth unset.
   */
  public void setLiningDepth(TLinIfcPositiveLengthMeasure aLiningDepth) {
    this.liningDepth = aLiningDepth;
  }

  public TLinIfcPositiveLengthMeasure getLiningThickness() {
    return this.liningThickness;
  }

  public void setLiningThickness(TLinIfcPositiveLengthMeasure aLiningThickness) {
    this.liningThickness = aLiningThickness;
  }

  public TLinIfcPositiveLengthMeasure getThresholdDepth() {
    return this.thresholdDepth;
  }

  public void setThresholdDepth(TLinIfcPositiveLengthMeasure aThresholdDepth) {
    this.thresholdDepth = aThresholdDepth;
  }

  public TLinIfcPositiveLengthMeasure getThresholdThickness() {
    return this.thresholdThickness;
  }

  public void setThresholdThickness(TLinIfcPositiveLengthMeasure aThresholdThickness) {
    this.thresholdThickness = aThresholdThickness;
  }

  public TLinIfcPositiveLengthMeasure getTransomThickness() {
    return this.transomThickness;
  }

  public void setTransomThickness(TLinIfcPositiveLengthMeasure aTransomThickness) {
    this.transomThickness = aTransomThickness;
  }

  public TLinIfcLengthMeasure getTransomOffset() {
    return this.transomOffset;
  }

  /**
   * Typed with the general length measure rather than the positive one used for thicknesses, so
   * this setter takes any value that type allows.
   */
  public void setTransomOffset(TLinIfcLengthMeasure aTransomOffset) {
    this.transomOffset = aTransomOffset;
  }

  public TLinIfcLengthMeasure getLiningOffset() {
    return this.liningOffset;
  }

  /**
   * Like the other offsets, this uses the general length measure type and is not tied to the
   * lining depth or thickness.
   */
  public void setLiningOffset(TLinIfcLengthMeasure aLiningOffset) {
    this.liningOffset = aLiningOffset;
  }

  public TLinIfcLengthMeasure getThresholdOffset() {
    return this.thresholdOffset;
  }

  /**
   * Stores the offset object as given, with no check against the threshold depth or thickness.
   */
  public void setThresholdOffset(TLinIfcLengthMeasure aThresholdOffset) {
    this.thresholdOffset = aThresholdOffset;
  }

  public TLinIfcPositiveLengthMeasure getCasingThickness() {
    return this.casingThickness;
  }

  public void setCasingThickness(TLinIfcPositiveLengthMeasure aCasingThickness) {
    this.casingThickness = aCasingThickness;
  }

  public TLinIfcPositiveLengthMeasure getCasingDepth() {
    return this.casingDepth;
  }

  public void setCasingDepth(TLinIfcPositiveLengthMeasure aCasingDepth) {
    this.casingDepth = aCasingDepth;
  }

  public TLinIfcShapeAspect getShapeAspectStyle() {
    return this.shapeAspectStyle;
  }

  /**
   * Keeps a reference to the shared shape aspect object, not a copy.
   */
  public void setShapeAspectStyle(TLinIfcShapeAspect aShapeAspectStyle) {
    this.shapeAspectStyle = aShapeAspectStyle;
  }

  /**
   * Routes the visitor to the method for door lining properties.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDoorLiningProperties(this);
  }

}
