/*
 * Holds a representation context's identifier, its type and the set of representations that use
 * it, and passes itself to a model visitor through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcRepresentationContext
  extends ALinIfc {

  private TLinIfcLabel contextIdentifier;
  private TLinIfcLabel contextType;
  /**
   * This is the reverse side of TLinIfcRepresentation.contextOfItems. Neither that class's setter
   * nor this one updates the other, and the field stays null until setRepresentationsInContext is
   * called.
   */
  private Set<TLinIfcRepresentation> representationsInContext;

//
// Properties.
//

  public TLinIfcLabel getContextIdentifier() {
    return contextIdentifier;
  }

  public void setContextIdentifier(TLinIfcLabel aContextIdentifier) {
    contextIdentifier = aContextIdentifier;
  }

  public TLinIfcLabel getContextType() {
    return contextType;
  }

  public void setContextType(TLinIfcLabel aContextType) {
    contextType = aContextType;
  }

  public Set<TLinIfcRepresentation> getRepresentationsInContext() {
    return representationsInContext;
  }

  public void setRepresentationsInContext(Set<TLinIfcRepresentation> aRepresentationsInContext) {
    representationsInContext = aRepresentationsInContext;
  }

//
// Visitable.
//

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRepresentationContext(this);
  }
}
