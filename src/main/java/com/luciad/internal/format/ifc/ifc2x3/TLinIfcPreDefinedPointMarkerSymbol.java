/*
 * Marker entity for a predefined point-marker symbol that adds no data; its accept override is
 * what lets visitors treat it apart from other predefined symbols.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <code>IfcPreDefinedPointMarkerSymbol =
 *      ENTITY
 *         SUBTYPE OF ( IfcPreDefinedSymbol);
 *      END_ENTITY;
 * </code>
 */
public class TLinIfcPreDefinedPointMarkerSymbol extends ALinIfcPreDefinedSymbol{

  public TLinIfcPreDefinedPointMarkerSymbol() {
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPreDefinedPointMarkerSymbol(this);
  }
}
