package com.luciad.internal.format.ifc.ifc4;

/**
 * Adds a third axis. By the field comment it has unit length and, together with the other axes,
 * forms a right-handed system.
 */
public class TLinIfcCartesianTransformationOperator3D extends ALinIfcCartesianTransformationOperator {

  /**
   * Third output axis, of length 1, orthogonal to the projection of ifc:tLinIfcCartesianTransformationOperator3D.Axis1 and ifc:tLinIfcCartesianTransformationOperator3D.Axis2. The local (u,v,w) system is right handed.
   */
  private TLinIfcDirection fAxis3;

  public TLinIfcDirection getAxis3() {
    return fAxis3;
  }

  /**
   * Nothing here normalises the axis or checks that it is orthogonal to the other axes.
   */
  public void setAxis3(TLinIfcDirection aValue) {
    fAxis3 = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCartesianTransformationOperator3D(this);
  }

}
