package com.luciad.internal.format.ifc.ifc4;

/**
 * Adds a second scale factor, so x and y can scale differently, for example 2 and 0.5.
 */
public class TLinIfcCartesianTransformationOperator2DnonUniform extends TLinIfcCartesianTransformationOperator2D {

  /**
   * The value of scale factor in the direction of the second axis.
   */
  private TLinIfcReal fScale2;

  public TLinIfcReal getScale2() {
    return fScale2;
  }

  /**
   * The value is stored as given; whether null falls back to another scale depends on the code
   * that reads it.
   */
  public void setScale2(TLinIfcReal aValue) {
    fScale2 = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCartesianTransformationOperator2DnonUniform(this);
  }

}
