/*
 * Abstract holder for a representation context: two labels and a set of representations, all null
 * until set. Setters keep the passed reference itself, and nothing here touches the context field
 * of each listed representation, so the two directions stay in step only if callers set both.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcRepresentationContext extends ALinIfc {

  private TLinIfcLabel contextIdentifier;
  private TLinIfcLabel contextType;
  private Set<ALinIfcRepresentation> representationsInContext;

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

  public Set<ALinIfcRepresentation> getRepresentationsInContext() {
    return representationsInContext;
  }

  public void setRepresentationsInContext(Set<ALinIfcRepresentation> aRepresentationsInContext) {
    representationsInContext = aRepresentationsInContext;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
