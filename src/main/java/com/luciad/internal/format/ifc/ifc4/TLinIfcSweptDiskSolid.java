package com.luciad.internal.format.ifc.ifc4;

/**
 * Entity Type
 */
public class TLinIfcSweptDiskSolid extends ALinIfcSolidModel {

  private ALinIfcCurve directrix;

  /**
   * The rule 0 < innerRadius < radius is not enforced here. For example, radius 10 and inner
   * radius 8 give a tube with a wall 2 thick, while inner radius 12 would be invalid and is still
   * accepted.
   */
  private TLinIfcPositiveLengthMeasure radius;

  private TLinIfcPositiveLengthMeasure innerRadius;

  /**
   * A null start parameter or end parameter falls back to the matching end point of the directrix;
   * these fields store no such default themselves.
   */
  private TLinIfcParameterValue startParam;

  private TLinIfcParameterValue endParam;

  /**
   * This is the axis along which the cross section is swept to create a 3D solid.
   */
  public ALinIfcCurve getDirectrix() {
    return this.directrix;
  }

  public void setDirectrix(ALinIfcCurve aDirectrix) {
    directrix = aDirectrix;
  }

  /**
   * The radius of the circular cross section area.
   */
  public TLinIfcPositiveLengthMeasure getRadius() {
    return this.radius;
  }

  public void setRadius(TLinIfcPositiveLengthMeasure aRadius) {
    radius = aRadius;
  }

  /**
   * The inner radius of the circular cross section area. If not given the disk is filled.
   * Allowed Values are in the range 0 < InnerRadius < Radius.
   */
  public TLinIfcPositiveLengthMeasure getInnerRadius() {
    // A null inner radius means a filled disk; this is different from a tube with a wall.
    return this.innerRadius;
  }

  public void setInnerRadius(TLinIfcPositiveLengthMeasure aInnerRadius) {
    innerRadius = aInnerRadius;
  }

  /**
   * The start parameter on the inner curve of the swept area solid where the swept circles are generated. If not given the parameter value of the first
   * end point on the inner curve is used.
   */
  public TLinIfcParameterValue getStartParam() {
    return this.startParam;
  }

  public void setStartParam(TLinIfcParameterValue aStartParam) {
    startParam = aStartParam;
  }

  /**
   * The end parameter on the inner curve of the swept area solid where the swept circles end. If not given the parameter value of the second end point on
   * the inner curve is used.
   */
  public TLinIfcParameterValue getEndParam() {
    return this.endParam;
  }

  public void setEndParam(TLinIfcParameterValue aEndParam) {
    endParam = aEndParam;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSweptDiskSolid(this);
  }
}
