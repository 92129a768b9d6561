/*
 * Marks a callout whose dimension curve is directed, adding only visitor dispatch to the callout
 * it extends.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * IfcDimensionCurveDirectedCallout
 */

public class TLinIfcDimensionCurveDirectedCallout extends TLinIfcDraughtingCallout {

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDimensionCurveDirectedCallout(this);
  }

}
