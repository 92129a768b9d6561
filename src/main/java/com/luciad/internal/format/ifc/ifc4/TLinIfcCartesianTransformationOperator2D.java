/*
 * Adds no state of its own; it only directs visitors to the 2D operator overload.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCartesianTransformationOperator2D extends ALinIfcCartesianTransformationOperator {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCartesianTransformationOperator2D(this);
  }

}
