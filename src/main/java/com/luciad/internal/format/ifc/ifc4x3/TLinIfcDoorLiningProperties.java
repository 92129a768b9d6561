/*
 * Groups the measurements of a door lining as a predefined property set: depths, thicknesses,
 * offsets and casing sizes for lining, threshold and transom, plus a shape aspect and a two-axis
 * lining-to-panel offset. Each value is a separate mutable field with a plain getter and setter,
 * null until set and never derived from another field. accept passes the object to the visitor's
 * door-lining callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition of a property set according to the capabilities of a door lining.
 */
public class TLinIfcDoorLiningProperties extends ALinIfcPreDefinedPropertySet {

  private TLinIfcPositiveLengthMeasure liningDepth;
  /**
   * The fields use three measure types: liningDepth, thresholdDepth and both casing sizes take the
   * positive length type; lining, threshold and transom thickness take the non-negative type; and
   * the offsets take the plain length type. The setters rely on these types alone and add no range
   * check.
   */
  private TLinIfcNonNegativeLengthMeasure liningThickness;
  private TLinIfcPositiveLengthMeasure thresholdDepth;
  private TLinIfcNonNegativeLengthMeasure thresholdThickness;
  private TLinIfcNonNegativeLengthMeasure transomThickness;
  private TLinIfcLengthMeasure transomOffset;
  private TLinIfcLengthMeasure liningOffset;
  private TLinIfcLengthMeasure thresholdOffset;
  private TLinIfcPositiveLengthMeasure casingThickness;
  private TLinIfcPositiveLengthMeasure casingDepth;
  /**
   * Same field name and type as in TLinIfcDoorPanelProperties; the two property sets each hold
   * their own reference and are not linked by this class.
   */
  private TLinIfcShapeAspect shapeAspectStyle;
  /**
   * liningToPanelOffsetX and liningToPanelOffsetY are set separately, so setting one leaves the
   * other at its previous value, which is null on a fresh object.
   */
  private TLinIfcLengthMeasure liningToPanelOffsetX;
  private TLinIfcLengthMeasure liningToPanelOffsetY;

  public TLinIfcPositiveLengthMeasure getLiningDepth() {
    return liningDepth;
  }

  public void setLiningDepth( TLinIfcPositiveLengthMeasure aLiningDepth ) {
    this.liningDepth = aLiningDepth;
  }

  public TLinIfcNonNegativeLengthMeasure getLiningThickness() {
    return liningThickness;
  }

  public void setLiningThickness( TLinIfcNonNegativeLengthMeasure aLiningThickness ) {
    this.liningThickness = aLiningThickness;
  }

  public TLinIfcPositiveLengthMeasure getThresholdDepth() {
    return thresholdDepth;
  }

  public void setThresholdDepth( TLinIfcPositiveLengthMeasure aThresholdDepth ) {
    this.thresholdDepth = aThresholdDepth;
  }

  public TLinIfcNonNegativeLengthMeasure getThresholdThickness() {
    return thresholdThickness;
  }

  public void setThresholdThickness( TLinIfcNonNegativeLengthMeasure aThresholdThickness ) {
    this.thresholdThickness = aThresholdThickness;
  }

  public TLinIfcNonNegativeLengthMeasure getTransomThickness() {
    return transomThickness;
  }

  public void setTransomThickness( TLinIfcNonNegativeLengthMeasure aTransomThickness ) {
    this.transomThickness = aTransomThickness;
  }

  public TLinIfcLengthMeasure getTransomOffset() {
    return transomOffset;
  }

  public void setTransomOffset( TLinIfcLengthMeasure aTransomOffset ) {
    this.transomOffset = aTransomOffset;
  }

  public TLinIfcLengthMeasure getLiningOffset() {
    return liningOffset;
  }

  public void setLiningOffset( TLinIfcLengthMeasure aLiningOffset ) {
    this.liningOffset = aLiningOffset;
  }

  public TLinIfcLengthMeasure getThresholdOffset() {
    return thresholdOffset;
  }

  public void setThresholdOffset( TLinIfcLengthMeasure aThresholdOffset ) {
    this.thresholdOffset = aThresholdOffset;
  }

  public TLinIfcPositiveLengthMeasure getCasingThickness() {
    return casingThickness;
  }

  public void setCasingThickness( TLinIfcPositiveLengthMeasure aCasingThickness ) {
    this.casingThickness = aCasingThickness;
  }

  public TLinIfcPositiveLengthMeasure getCasingDepth() {
    return casingDepth;
  }

  public void setCasingDepth( TLinIfcPositiveLengthMeasure aCasingDepth ) {
    this.casingDepth = aCasingDepth;
  }

  public TLinIfcShapeAspect getShapeAspectStyle() {
    return shapeAspectStyle;
  }

  public void setShapeAspectStyle( TLinIfcShapeAspect aShapeAspectStyle ) {
    this.shapeAspectStyle = aShapeAspectStyle;
  }

  public TLinIfcLengthMeasure getLiningToPanelOffsetX() {
    return liningToPanelOffsetX;
  }

  public void setLiningToPanelOffsetX( TLinIfcLengthMeasure aLiningToPanelOffsetX ) {
    this.liningToPanelOffsetX = aLiningToPanelOffsetX;
  }

  public TLinIfcLengthMeasure getLiningToPanelOffsetY() {
    return liningToPanelOffsetY;
  }

  public void setLiningToPanelOffsetY( TLinIfcLengthMeasure aLiningToPanelOffsetY ) {
    this.liningToPanelOffsetY = aLiningToPanelOffsetY;
  }

  /**
   * Overridden so that visitors receive this object through the door-lining callback.
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcDoorLiningProperties( this );
  }
}
