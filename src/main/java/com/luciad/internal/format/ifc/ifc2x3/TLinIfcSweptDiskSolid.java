/*
 * Describes a solid swept along a directrix curve, sized by a radius and an inner radius and
 * bounded by start and end parameter values. Visitors receive it through visitIfcSweptDiskSolid.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcSweptDiskSolid extends ALinIfcSolidModel {

  private ALinIfcCurve directrix;
  /**
   * Both radii use the positive-length type, but the setters store whatever they get, including
   * null, and nothing here compares innerRadius with radius.
   */
  private TLinIfcPositiveLengthMeasure radius;
  private TLinIfcPositiveLengthMeasure innerRadius;
  /**
   * startParam and endParam are kept as separate values with no ordering check between them.
   */
  private TLinIfcParameterValue startParam;
  private TLinIfcParameterValue endParam;

  public TLinIfcSweptDiskSolid() {
  }

  public ALinIfcCurve getDirectrix() {
    return directrix;
  }

  public void setDirectrix(ALinIfcCurve aDirectrix) {
    directrix = aDirectrix;
  }

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius(TLinIfcPositiveLengthMeasure aRadius) {
    radius = aRadius;
  }

  public TLinIfcPositiveLengthMeasure getInnerRadius() {
    return innerRadius;
  }

  public void setInnerRadius(TLinIfcPositiveLengthMeasure aInnerRadius) {
    innerRadius = aInnerRadius;
  }

  public TLinIfcParameterValue getStartParam() {
    return startParam;
  }

  public void setStartParam(TLinIfcParameterValue aStartParam) {
    startParam = aStartParam;
  }

  public TLinIfcParameterValue getEndParam() {
    return endParam;
  }

  public void setEndParam(TLinIfcParameterValue aEndParam) {
    endParam = aEndParam;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSweptDiskSolid(this);
  }
}
