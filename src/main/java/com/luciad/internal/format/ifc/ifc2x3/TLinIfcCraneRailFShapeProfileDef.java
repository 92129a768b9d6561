/*
 * Stores nine dimension values of an F-shaped crane rail profile as TLinIfcPositiveLengthMeasure
 * references, each with a plain getter and setter, plus a visitor hook. It has fewer fields than
 * the A-shaped profile class: it lacks the base widths and the third base depth. Fields start
 * null, and the setters take any reference, null included, without validation.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCraneRailFShapeProfileDef extends ALinIfcParameterizedProfileDef {

  /**
   * No field is computed from another; each one is read and written on its own. Keeping
   * overallHeight consistent with the head and base depths is left to whoever fills the object.
   */
  private TLinIfcPositiveLengthMeasure overallHeight;
  private TLinIfcPositiveLengthMeasure headWidth;
  private TLinIfcPositiveLengthMeasure radius;
  private TLinIfcPositiveLengthMeasure headDepth2;
  private TLinIfcPositiveLengthMeasure headDepth3;
  private TLinIfcPositiveLengthMeasure webThickness;
  private TLinIfcPositiveLengthMeasure baseDepth1;
  private TLinIfcPositiveLengthMeasure baseDepth2;
  private TLinIfcPositiveLengthMeasure centreOfGravityInY;

  public TLinIfcPositiveLengthMeasure getOverallHeight() {
    return overallHeight;
  }

  public void setOverallHeight( TLinIfcPositiveLengthMeasure overallHeight ) {
    this.overallHeight = overallHeight;
  }

  public TLinIfcPositiveLengthMeasure getHeadWidth() {
    return headWidth;
  }

  public void setHeadWidth( TLinIfcPositiveLengthMeasure headWidth ) {
    this.headWidth = headWidth;
  }

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius( TLinIfcPositiveLengthMeasure radius ) {
    this.radius = radius;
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

  public TLinIfcPositiveLengthMeasure getCentreOfGravityInY() {
    return centreOfGravityInY;
  }

  public void setCentreOfGravityInY( TLinIfcPositiveLengthMeasure centreOfGravityInY ) {
    this.centreOfGravityInY = centreOfGravityInY;
  }

  /**
   * This calls visitIfcCraneRailFShapeProfileDef rather than the A-shape method, so visitors treat
   * the two rail shapes as distinct types even where their field names overlap.
   */
  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcCraneRailFShapeProfileDef( this );
  }

}
