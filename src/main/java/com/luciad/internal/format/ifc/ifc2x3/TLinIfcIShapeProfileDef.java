/*
 * Describes an I-shaped profile by five positive length measures held as plain optional fields,
 * and dispatches itself to the model visitor. Setters assign without checks, so no relation
 * between fields is enforced; a web thickness larger than the overall width, for example, would be
 * stored as given.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcIShapeProfileDef extends ALinIfcParameterizedProfileDef {

  private TLinIfcPositiveLengthMeasure overallWidth;
  private TLinIfcPositiveLengthMeasure overallDepth;
  private TLinIfcPositiveLengthMeasure webThickness;
  private TLinIfcPositiveLengthMeasure flangeThickness;
  /**
   * Like every field here it stays null unless its setter runs, so readers must handle a missing
   * radius.
   */
  private TLinIfcPositiveLengthMeasure filletRadius;

  public TLinIfcPositiveLengthMeasure getOverallWidth() {
    return overallWidth;
  }

  public void setOverallWidth(TLinIfcPositiveLengthMeasure aOverallWidth) {
    overallWidth = aOverallWidth;
  }

  public TLinIfcPositiveLengthMeasure getOverallDepth() {
    return overallDepth;
  }

  public void setOverallDepth(TLinIfcPositiveLengthMeasure aOverallDepth) {
    overallDepth = aOverallDepth;
  }

  public TLinIfcPositiveLengthMeasure getWebThickness() {
    return webThickness;
  }

  public void setWebThickness(TLinIfcPositiveLengthMeasure aWebThickness) {
    webThickness = aWebThickness;
  }

  public TLinIfcPositiveLengthMeasure getFlangeThickness() {
    return flangeThickness;
  }

  public void setFlangeThickness(TLinIfcPositiveLengthMeasure aFlangeThickness) {
    flangeThickness = aFlangeThickness;
  }

  public TLinIfcPositiveLengthMeasure getFilletRadius() {
    return filletRadius;
  }

  public void setFilletRadius(TLinIfcPositiveLengthMeasure aFilletRadius) {
    filletRadius = aFilletRadius;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcIShapeProfileDef(this);
  }
}
