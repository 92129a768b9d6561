/*
 * Subtraction feature that stores a predefined opening type and the set of fill relationships
 * attached to it. Setters keep the given enum and set references unchanged.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcOpeningElement extends ALinIfcFeatureElementSubtraction {

  private ELinIfcOpeningElementTypeEnum predefinedType;
  /**
   * As a Set it holds each fill relationship once, and order is kept only if the caller supplies
   * an ordered Set implementation.
   */
  private Set<TLinIfcRelFillsElement> hasFillings;

  public ELinIfcOpeningElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcOpeningElementTypeEnum aPredefinedType ) {
    predefinedType = aPredefinedType;
  }

  public Set<TLinIfcRelFillsElement> getHasFillings() {
    return hasFillings;
  }

  public void setHasFillings( Set<TLinIfcRelFillsElement> aHasFillings ) {
    hasFillings = aHasFillings;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcOpeningElement( this );
  }
}
