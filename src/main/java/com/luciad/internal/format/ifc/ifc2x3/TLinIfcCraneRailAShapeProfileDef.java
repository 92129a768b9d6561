/*
 * Stores the twelve dimension values of an A-shaped crane rail profile, each as its own
 * TLinIfcPositiveLengthMeasure reference, with one getter and one setter per field plus a visitor
 * hook. Every field starts null. The setters keep whatever reference they are given, including
 * null, and do not check that the dimensions agree with one another. accept hands the object to
 * the visitor's A-shape callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCraneRailAShapeProfileDef extends ALinIfcParameterizedProfileDef {

  /**
   * Numeric suffixes such as 2, 3 and 4 are part of the field names. Each field pairs with exactly
   * one getter and setter of the same name.
   */
  private TLinIfcPositiveLengthMeasure overallHeight;
  private TLinIfcPositiveLengthMeasure baseWidth2;
  private TLinIfcPositiveLengthMeasure radius;
  private TLinIfcPositiveLengthMeasure headWidth;
  private TLinIfcPositiveLengthMeasure headDepth2;
  private TLinIfcPositiveLengthMeasure headDepth3;
  private TLinIfcPositiveLengthMeasure webThickness;
  private TLinIfcPositiveLengthMeasure baseWidth4;
  private TLinIfcPositiveLengthMeasure baseDepth1;
  private TLinIfcPositiveLengthMeasure baseDepth2;
  private TLinIfcPositiveLengthMeasure baseDepth3;
  /**
   * This field is declared last, but nothing in this class depends on the order of the fields or
   * of the setter calls.
   */
  private TLinIfcPositiveLengthMeasure centreOfGravityInY;

  public TLinIfcPositiveLengthMeasure getOverallHeight() {
    return overallHeight;
  }

  /**
   * The setter keeps the argument reference itself rather than a copy, so later changes to that
   * measure object show through getOverallHeight; passing null clears the value.
   */
  public void setOverallHeight( TLinIfcPositiveLengthMeasure overallHeight ) {
    this.overallHeight = overallHeight;
  }

  public TLinIfcPositiveLengthMeasure getBaseWidth2() {
    return baseWidth2;
  }

  public void setBaseWidth2( TLinIfcPositiveLengthMeasure baseWidth2 ) {
    this.baseWidth2 = baseWidth2;
  }

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius( TLinIfcPositiveLengthMeasure radius ) {
    this.radius = radius;
  }

  public TLinIfcPositiveLengthMeasure getHeadWidth() {
    return headWidth;
  }

  public void setHeadWidth( TLinIfcPositiveLengthMeasure headWidth ) {
    this.headWidth = headWidth;
  }

  public TLinIfcPositiveLengthMeasure getHeadDepth2() {
    return headDepth2;
  }

  public void setHeadDepth2( TLinIfcPositiveLengthMeasure headDepth2 ) {
    this.headDepth2 = headDepth2;
  }

  public TLinIfcPositiveLengthMeasure getHeadDepth3() {
    return headDepth3;
  }

  public void setHeadDepth3( TLinIfcPositiveLengthMeasure headDepth3 ) {
    this.headDepth3 = headDepth3;
  }

  public TLinIfcPositiveLengthMeasure getWebThickness() {
    return webThickness;
  }

  public void setWebThickness( TLinIfcPositiveLengthMeasure webThickness ) {
    this.webThickness = webThickness;
  }

  public TLinIfcPositiveLengthMeasure getBaseWidth4() {
    return baseWidth4;
  }

  public void setBaseWidth4( TLinIfcPositiveLengthMeasure baseWidth4 ) {
    this.baseWidth4 = baseWidth4;
  }

  public TLinIfcPositiveLengthMeasure getBaseDepth1() {
    return baseDepth1;
  }

  public void setBaseDepth1( TLinIfcPositiveLengthMeasure baseDepth1 ) {
    this.baseDepth1 = baseDepth1;
  }

  public TLinIfcPositiveLengthMeasure getBaseDepth2() {
    return baseDepth2;
  }

  public void setBaseDepth2( TLinIfcPositiveLengthMeasure baseDepth2 ) {
    this.baseDepth2 = baseDepth2;
  }

  public TLinIfcPositiveLengthMeasure getBaseDepth3() {
    return baseDepth3;
  }

  public void setBaseDepth3( TLinIfcPositiveLengthMeasure baseDepth3 ) {
    this.baseDepth3 = baseDepth3;
  }

  public TLinIfcPositiveLengthMeasure getCentreOfGravityInY() {
    return centreOfGravityInY;
  }

  public void setCentreOfGravityInY( TLinIfcPositiveLengthMeasure centreOfGravityInY ) {
    this.centreOfGravityInY = centreOfGravityInY;
  }

  /**
   * Double dispatch: the visitor receives this object typed as the A-shape profile, so one visitor
   * can handle each profile kind in its own method without type checks.
   */
  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcCraneRailAShapeProfileDef( this );
  }

}
