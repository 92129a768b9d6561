/*
 * Abstract geometric item holding two axis directions, a local origin and a scale, stored as given
 * with no normalisation or defaults.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcCartesianTransformationOperator extends ALinIfcGeometricRepresentationItem {
  private TLinIfcDirection axis1;
  private TLinIfcDirection axis2;
  private TLinIfcCartesianPoint localOrigin;
  /**
   * Boxed Double, so null means no scale was set. Nothing here substitutes a value, and unboxing
   * null throws.
   */
  private Double scale;

  public TLinIfcDirection getAxis1() {
    return axis1;
  }

  public void setAxis1(TLinIfcDirection axis1) {
    this.axis1 = axis1;
  }

  public TLinIfcDirection getAxis2() {
    return axis2;
  }

  public void setAxis2(TLinIfcDirection axis2) {
    this.axis2 = axis2;
  }

  public TLinIfcCartesianPoint getLocalOrigin() {
    return localOrigin;
  }

  public void setLocalOrigin(TLinIfcCartesianPoint localOrigin) {
    this.localOrigin = localOrigin;
  }

  public Double getScale() {
    return scale;
  }

  public void setScale(Double scale) {
    this.scale = scale;
  }

  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
