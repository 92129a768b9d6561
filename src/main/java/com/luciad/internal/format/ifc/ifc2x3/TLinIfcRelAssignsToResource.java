/*
 * Stores the resource that an assignment relates to, typed as the resource base class so that any
 * resource subtype fits, and dispatches to visitIfcRelAssignsToResource.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelAssignsToResource extends ALinIfcRelAssigns {

  private ALinIfcResource fRelatingResource;

  public ALinIfcResource getRelatingResource() {
    return fRelatingResource;
  }

  public void setRelatingResource(ALinIfcResource aRelatingResource) {
    fRelatingResource = aRelatingResource;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAssignsToResource(this);
  }
}
