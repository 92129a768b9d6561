/*
 * Adds no fields to the directed callout it extends; accept sends visitors to
 * visitIfcDiameterDimension.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcDiameterDimension extends TLinIfcDimensionCurveDirectedCallout {

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcDiameterDimension( this );
  }
}
