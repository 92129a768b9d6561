/*
 * Abstract base for Cartesian transformation operators, storing two axis directions, a local
 * origin point and a real scale; subclasses add their own data and implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcCartesianTransformationOperator extends ALinIfcGeometricRepresentationItem {

  private TLinIfcDirection axis1;
  private TLinIfcDirection axis2;
  private TLinIfcCartesianPoint localOrigin;
  /**
   * Held as a wrapper object, so an unset scale is null rather than a numeric default, and the
   * consuming code decides how to read that.
   */
  private TLinIfcReal scale;

  public TLinIfcDirection getAxis1() {
    return axis1;
  }

  public void setAxis1( TLinIfcDirection axis1 ) {
    this.axis1 = axis1;
  }

  public TLinIfcDirection getAxis2() {
    return axis2;
  }

  public void setAxis2( TLinIfcDirection axis2 ) {
    this.axis2 = axis2;
  }

  public TLinIfcCartesianPoint getLocalOrigin() {
    return localOrigin;
  }

  public void setLocalOrigin( TLinIfcCartesianPoint localOrigin ) {
    this.localOrigin = localOrigin;
  }

  public TLinIfcReal getScale() {
    return scale;
  }

  public void setScale( TLinIfcReal scale ) {
    this.scale = scale;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
