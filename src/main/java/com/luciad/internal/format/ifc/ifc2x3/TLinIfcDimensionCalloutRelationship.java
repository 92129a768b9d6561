/*
 * Adds no state to the draughting callout relationship; accept sends visitors to
 * visitIfcDimensionCalloutRelationship.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcDimensionCalloutRelationship extends TLinIfcDraughtingCalloutRelationship {

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcDimensionCalloutRelationship( this );
  }

}
