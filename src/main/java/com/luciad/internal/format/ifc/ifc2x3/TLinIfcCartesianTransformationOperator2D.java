/*
 * Adds no state to the abstract operator; its only role in the shown code is routing visitors to
 * the 2D visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCartesianTransformationOperator2D extends ALinIfcCartesianTransformationOperator {

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcCartesianTransformationOperator2D( this );
  }
}
