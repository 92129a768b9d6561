/*
 * Keeps a set of notation facets and implements the notation select interface, which the
 * classification reference type also implements, so either one can fill that choice; accept
 * dispatches to the notation visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcClassificationNotation extends ALinIfc implements ILinIfcClassificationNotationSelect {
  private Set<TLinIfcClassificationNotationFacet> notationFacets;

  public Set<TLinIfcClassificationNotationFacet> getNotationFacets() {
    return notationFacets;
  }

  public void setNotationFacets( Set<TLinIfcClassificationNotationFacet> notationFacets ) {
    this.notationFacets = notationFacets;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcClassificationNotation( this );
  }
}
