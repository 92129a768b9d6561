/*
 * Adds no data to the transformation operator base; its accept override sends visitors to the 2D
 * operator callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCartesianTransformationOperator2D extends ALinIfcCartesianTransformationOperator {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCartesianTransformationOperator2D(this);
  }
}
