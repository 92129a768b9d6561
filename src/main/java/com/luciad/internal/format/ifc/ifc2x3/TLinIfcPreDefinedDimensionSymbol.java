/*
 * Marker entity for a predefined dimension symbol with no fields of its own; only the visitor
 * callback it calls sets it apart from its sibling symbol types.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <code>IfcPreDefinedDimensionSymbol =
 *      ENTITY
 *         SUBTYPE OF ( IfcPreDefinedSymbol);
 *      END_ENTITY;
 * </code>
 */
public class TLinIfcPreDefinedDimensionSymbol extends ALinIfcPreDefinedSymbol{

  public TLinIfcPreDefinedDimensionSymbol() {
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPreDefinedDimensionSymbol(this);
  }
}
