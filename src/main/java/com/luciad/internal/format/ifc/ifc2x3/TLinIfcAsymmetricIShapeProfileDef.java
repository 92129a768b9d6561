/*
 * I-shape profile that adds a top flange width, thickness and fillet radius plus a centre of
 * gravity offset to what TLinIfcIShapeProfileDef provides. All four are
 * TLinIfcPositiveLengthMeasure references stored without checks, and accept is overridden so
 * visitors reach the asymmetric callback rather than the parent's.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcAsymmetricIShapeProfileDef.
 * </p>
 */
public class TLinIfcAsymmetricIShapeProfileDef extends TLinIfcIShapeProfileDef {

  private TLinIfcPositiveLengthMeasure topFlangeWidth;
  private TLinIfcPositiveLengthMeasure topFlangeThickness;
  private TLinIfcPositiveLengthMeasure topFlangeFilletRadius;
  /**
   * Held in the same measure type as the flange dimensions; the class does not calculate it from
   * them and only stores whatever value is set.
   */
  private TLinIfcPositiveLengthMeasure centreOfGravityInY;

  public TLinIfcPositiveLengthMeasure getTopFlangeWidth() {
    return topFlangeWidth;
  }

  public void setTopFlangeWidth(TLinIfcPositiveLengthMeasure topFlangeWidth) {
    this.topFlangeWidth = topFlangeWidth;
  }

  public TLinIfcPositiveLengthMeasure getTopFlangeThickness() {
    return topFlangeThickness;
  }

  public void setTopFlangeThickness(TLinIfcPositiveLengthMeasure topFlangeThickness) {
    this.topFlangeThickness = topFlangeThickness;
  }

  public TLinIfcPositiveLengthMeasure getTopFlangeFilletRadius() {
    return topFlangeFilletRadius;
  }

  public void setTopFlangeFilletRadius(TLinIfcPositiveLengthMeasure topFlangeFilletRadius) {
    this.topFlangeFilletRadius = topFlangeFilletRadius;
  }

  public TLinIfcPositiveLengthMeasure getCentreOfGravityInY() {
    return centreOfGravityInY;
  }

  public void setCentreOfGravityInY(TLinIfcPositiveLengthMeasure centreOfGravityInY) {
    this.centreOfGravityInY = centreOfGravityInY;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAsymmetricIShapeProfileDef(this);
  }
}
