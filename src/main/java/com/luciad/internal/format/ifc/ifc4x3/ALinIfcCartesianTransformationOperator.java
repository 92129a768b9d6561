/*
 * Abstract transformation operator holding two axis directions, a local origin point and a scale
 * factor, each a plain field with a getter and setter and no checks.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcCartesianTransformationOperator extends ALinIfcGeometricRepresentationItem
{
  private TLinIfcDirection axis1;
  private TLinIfcDirection axis2;
  private TLinIfcCartesianPoint localOrigin;
  /**
   * A wrapper object rather than a primitive, so it stays null until a scale is set.
   */
  private TLinIfcReal scale;

  public TLinIfcDirection getAxis1()
  {
    return axis1;
  }

  public void setAxis1(TLinIfcDirection axis1)
  {
    this.axis1 = axis1;
  }

  public TLinIfcDirection getAxis2()
  {
    return axis2;
  }

  public void setAxis2(TLinIfcDirection axis2)
  {
    this.axis2 = axis2;
  }

  public TLinIfcCartesianPoint getLocalOrigin()
  {
    return localOrigin;
  }

  public void setLocalOrigin(TLinIfcCartesianPoint localOrigin)
  {
    this.localOrigin = localOrigin;
  }

  public TLinIfcReal getScale()
  {
    return scale;
  }

  public void setScale(TLinIfcReal scale)
  {
    this.scale = scale;
  }

  public abstract void accept(ILcdModelVisitor visitor);
}
