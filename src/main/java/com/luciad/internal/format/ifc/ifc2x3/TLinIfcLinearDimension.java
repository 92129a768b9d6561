/*
 * Adds no state to its parent and only routes visitors to the linear-dimension visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcLinearDimension
    extends TLinIfcDimensionCurveDirectedCallout
{
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcLinearDimension(this);
  }
}
