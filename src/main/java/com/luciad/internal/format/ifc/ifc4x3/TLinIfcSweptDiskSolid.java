/*
 * Describes a solid made by sweeping a disk along a directrix curve, given by an outer radius, an
 * inner radius, and start and end parameter values. All five fields are plain references set
 * independently, so no order of setter calls is required, and each reads null until set. The
 * polygonal subclass adds a fillet radius.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSweptDiskSolid extends ALinIfcSolidModel {

  private ALinIfcCurve directrix;
  private TLinIfcPositiveLengthMeasure radius;
  /**
   * Setters store values as given, so relations such as the inner radius being below the radius,
   * or start preceding end, hold only if the caller keeps them.
   */
  private TLinIfcPositiveLengthMeasure innerRadius;
  private TLinIfcParameterValue startParam;
  private TLinIfcParameterValue endParam;

  public ALinIfcCurve getDirectrix() {
    return directrix;
  }

  public void setDirectrix(ALinIfcCurve directrix) {
    this.directrix = directrix;
  }

  public TLinIfcPositiveLengthMeasure getRadius() {
    return radius;
  }

  public void setRadius(TLinIfcPositiveLengthMeasure radius) {
    this.radius = radius;
  }

  public TLinIfcPositiveLengthMeasure getInnerRadius() {
    return innerRadius;
  }

  public void setInnerRadius(TLinIfcPositiveLengthMeasure innerRadius) {
    this.innerRadius = innerRadius;
  }

  public TLinIfcParameterValue getStartParam() {
    return startParam;
  }

  public void setStartParam(TLinIfcParameterValue startParam) {
    this.startParam = startParam;
  }

  public TLinIfcParameterValue getEndParam() {
    return endParam;
  }

  public void setEndParam(TLinIfcParameterValue endParam) {
    this.endParam = endParam;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSweptDiskSolid(this);
  }
}
