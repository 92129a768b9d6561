/*
 * Groups the dimensional parameters of a door lining as a predefined property set. It holds the
 * depths, thicknesses and offsets for the lining, threshold, transom and casing, plus X and Y
 * offsets from lining to panel and an optional shape aspect. Each value sits in its own field,
 * starts null, and is read or written through a getter/setter pair with no checks or derived
 * values. accept hands the object to the visitor's door-lining callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDoorLiningProperties extends ALinIfcPreDefinedPropertySet {

  /**
   * The measure types differ by field: depths and casing sizes use positive length measures, most
   * thicknesses use non-negative ones, and offsets use the unrestricted length measure. The
   * setters accept whatever instance they are given, so any range rule rests on those measure
   * types.
   */
  private TLinIfcPositiveLengthMeasure liningDepth;
  private TLinIfcNonNegativeLengthMeasure liningThickness;
  private TLinIfcPositiveLengthMeasure thresholdDepth;
  private TLinIfcNonNegativeLengthMeasure thresholdThickness;
  private TLinIfcNonNegativeLengthMeasure transomThickness;
  private TLinIfcLengthMeasure transomOffset;
  private TLinIfcLengthMeasure liningOffset;
  private TLinIfcLengthMeasure thresholdOffset;
  /**
   * Casing thickness is a positive measure, unlike the lining, threshold and transom thicknesses,
   * so it cannot carry the zero that the non-negative type allows.
   */
  private TLinIfcPositiveLengthMeasure casingThickness;
  private TLinIfcPositiveLengthMeasure casingDepth;
  /**
   * Refers to a shape aspect object rather than a measure, and null simply means none was
   * assigned.
   */
  private TLinIfcShapeAspect shapeAspectStyle;
  /**
   * The X and Y panel offsets are independent fields that nothing here keeps in step, so a reader
   * must handle one being null while the other is set.
   */
  private TLinIfcLengthMeasure liningToPanelOffsetX;
  private TLinIfcLengthMeasure liningToPanelOffsetY;

  public TLinIfcPositiveLengthMeasure getLiningDepth() {
    return liningDepth;
  }

  public void setLiningDepth(TLinIfcPositiveLengthMeasure aLiningDepth) {
    liningDepth = aLiningDepth;
  }

  public TLinIfcNonNegativeLengthMeasure getLiningThickness() {
    return liningThickness;
  }

  public void setLiningThickness(TLinIfcNonNegativeLengthMeasure aLiningThickness) {
    liningThickness = aLiningThickness;
  }

  public TLinIfcPositiveLengthMeasure getThresholdDepth() {
    return thresholdDepth;
  }

  public void setThresholdDepth(TLinIfcPositiveLengthMeasure aThresholdDepth) {
    thresholdDepth = aThresholdDepth;
  }

  public TLinIfcNonNegativeLengthMeasure getThresholdThickness() {
    return thresholdThickness;
  }

  public void setThresholdThickness(TLinIfcNonNegativeLengthMeasure aThresholdThickness) {
    thresholdThickness = aThresholdThickness;
  }

  public TLinIfcNonNegativeLengthMeasure getTransomThickness() {
    return transomThickness;
  }

  public void setTransomThickness(TLinIfcNonNegativeLengthMeasure aTransomThickness) {
    transomThickness = aTransomThickness;
  }

  public TLinIfcLengthMeasure getTransomOffset() {
    return transomOffset;
  }

  public void setTransomOffset(TLinIfcLengthMeasure aTransomOffset) {
    transomOffset = aTransomOffset;
  }

  public TLinIfcLengthMeasure getLiningOffset() {
    return liningOffset;
  }

  public void setLiningOffset(TLinIfcLengthMeasure aLiningOffset) {
    liningOffset = aLiningOffset;
  }

  public TLinIfcLengthMeasure getThresholdOffset() {
    return thresholdOffset;
  }

  public void setThresholdOffset(TLinIfcLengthMeasure aThresholdOffset) {
    thresholdOffset = aThresholdOffset;
  }

  public TLinIfcPositiveLengthMeasure getCasingThickness() {
    return casingThickness;
  }

  public void setCasingThickness(TLinIfcPositiveLengthMeasure aCasingThickness) {
    casingThickness = aCasingThickness;
  }

  public TLinIfcPositiveLengthMeasure getCasingDepth() {
    return casingDepth;
  }

  public void setCasingDepth(TLinIfcPositiveLengthMeasure aCasingDepth) {
    casingDepth = aCasingDepth;
  }

  public TLinIfcShapeAspect getShapeAspectStyle() {
    return shapeAspectStyle;
  }

  public void setShapeAspectStyle(TLinIfcShapeAspect aShapeAspectStyle) {
    shapeAspectStyle = aShapeAspectStyle;
  }

  public TLinIfcLengthMeasure getLiningToPanelOffsetX() {
    return liningToPanelOffsetX;
  }

  public void setLiningToPanelOffsetX(TLinIfcLengthMeasure aLiningToPanelOffsetX) {
    liningToPanelOffsetX = aLiningToPanelOffsetX;
  }

  public TLinIfcLengthMeasure getLiningToPanelOffsetY() {
    return liningToPanelOffsetY;
  }

  public void setLiningToPanelOffsetY(TLinIfcLengthMeasure aLiningToPanelOffsetY) {
    liningToPanelOffsetY = aLiningToPanelOffsetY;
  }

  /**
   * Routes visitors to the door-lining callback; every class in this group overrides accept this
   * way, so the visitor always sees the concrete type.
   */
  @Override
  public void accept(ILcdModelVisitor v) {
    v.visitIfcDoorLiningProperties(this);
  }
}
