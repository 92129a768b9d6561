/*
 * Wraps one label as the value of a single notation facet; notations collect these and
 * classification items point at one. accept dispatches to the facet method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcClassificationNotationFacet extends ALinIfc {
  private TLinIfcLabel notationValue;

  public TLinIfcLabel getNotationValue() {
    return notationValue;
  }

  public void setNotationValue( TLinIfcLabel notationValue ) {
    this.notationValue = notationValue;
  }

  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcClassificationNotationFacet( this );
  }
}
