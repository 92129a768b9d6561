package com.luciad.internal.format.ifc.ifc4;

/**
 * Used to associate the information about the approval to products and processes.
 * Example of approval are: conformity to regulation, compliance to standard, support to warranty.
 */
public class TLinIfcRelAssociatesApproval extends ALinIfcRelAssociates {

  /**
   * One approval is shared by all objects that this relationship associates.
   */
  private TLinIfcApproval relatingApproval;

  /**
   * The approval that is associated with objects, products, processes, resources, etc.
   */
  public TLinIfcApproval getRelatingApproval() {
    return relatingApproval;
  }

  /**
   * Replacing the approval changes it for every associated object at once.
   */
  public void setRelatingApproval(TLinIfcApproval relatingApproval) {
    this.relatingApproval = relatingApproval;
  }

  /**
   * Dispatches to the approval-specific visitor method, separate from the other association
   * relationships.
   */
  @Override
  public void accept(ILcdModelVisitor aIfcVisitor) {
    aIfcVisitor.visitIfcRelAssociatesApproval(this);
  }
}
