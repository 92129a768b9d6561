/*
 * Adds no data to its parent; overriding accept makes visitors receive it through
 * visitIfcRadiusDimension.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRadiusDimension extends TLinIfcDimensionCurveDirectedCallout {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRadiusDimension(this);
  }

}
