package com.luciad.internal.format.ifc.ifc4;

/**
 * IfcRelAssignsToResource is a subtype IfcRelAssigns. It assigns objects to a resource.
 */
public class TLinIfcRelAssignsToResource extends ALinIfcRelAssigns {

  /**
   * A select type, so the target may be any type that implements the resource select interface.
   */
  private ILinIfcResourceSelect relatingResource;

  /**
   * Reference to the resource.
   */
  public ILinIfcResourceSelect getRelatingResource() {
    return relatingResource;
  }

  /**
   * Stores the reference only; the assigned objects are kept by the parent relationship.
   */
  public void setRelatingResource(ILinIfcResourceSelect relatingResource) {
    this.relatingResource = relatingResource;
  }

  @Override
  public void accept(ILcdModelVisitor aIfcVisitor) {
    aIfcVisitor.visitIfcRelAssignsToResource(this);
  }
}
