/*
 * Marks a callout relationship as a dimension pair, adding only the visitor dispatch for this
 * type.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * IfcDimensionPair
 */

public class TLinIfcDimensionPair extends TLinIfcDraughtingCalloutRelationship {

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDimensionPair(this);
  }

}
