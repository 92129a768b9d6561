package com.luciad.internal.format.ifc.ifc4;

/**
 * Extends the 3D operator with scale factors for the second and third axes, so it can scale
 * unevenly in all three directions.
 */
public class TLinIfcCartesianTransformationOperator3DnonUniform extends TLinIfcCartesianTransformationOperator3D {

  /**
   * The value of scale factor in the direction of the second axis.
   */
  private TLinIfcReal fScale2;
  /**
   * The value of scale factor in the direction of the third axis.
   */
  private TLinIfcReal fScale3;

  public TLinIfcReal getScale2() {
    return fScale2;
  }

  /**
   * Stored as given, with no check on sign or zero.
   */
  public void setScale2(TLinIfcReal aValue) {
    fScale2 = aValue;
  }

  public TLinIfcReal getScale3() {
    return fScale3;
  }

  /**
   * Stored as given, with no check on sign or zero.
   */
  public void setScale3(TLinIfcReal aValue) {
    fScale3 = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCartesianTransformationOperator3DnonUniform(this);
  }

}
