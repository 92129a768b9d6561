/*
 * Predefined terminator symbol with no fields of its own; it differs from the other predefined
 * symbol classes only by the visitor callback it calls.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <code>IfcPreDefinedTerminatorSymbol =
 *      ENTITY
 *         SUBTYPE OF ( IfcPreDefinedSymbol);
 *      END_ENTITY;
 * </code>
 */
public class TLinIfcPreDefinedTerminatorSymbol extends ALinIfcPreDefinedSymbol{

  public TLinIfcPreDefinedTerminatorSymbol() {

  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPreDefinedTerminatorSymbol(this);
  }
}
