/*
 * Abstract node for a representation context holding an identifier label, a type label and the set
 * of representations that refer to it. Accessors store and return the references unchanged, and
 * accept is left to subclasses.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Models the IFC entity: <code>IfcRepresentationContext</code>
 */
public abstract class ALinIfcRepresentationContext
    extends ALinIfc {

  private TLinIfcLabel contextIdentifier;
  private TLinIfcLabel contextType;
  /**
   * Filled separately from each representation's contextOfItems; the setters on either side do not
   * update the other.
   */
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
