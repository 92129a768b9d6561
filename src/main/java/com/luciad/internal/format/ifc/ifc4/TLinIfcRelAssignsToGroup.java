/*
 * Holds the group that this assignment relationship points to, and hands itself to a visitor's
 * group-specific visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * IfcRelAssignsToGroup assigns objects to a group.
 */
public class TLinIfcRelAssignsToGroup extends ALinIfcRelAssigns {

  private TLinIfcGroup relatingGroup;

  /**
   * Reference to IfcGroup object.
   */
  public TLinIfcGroup getRelatingGroup() {
    return relatingGroup;
  }

  public void setRelatingGroup(TLinIfcGroup relatingGroup) {
    this.relatingGroup = relatingGroup;
  }

  @Override
  public void accept(ILcdModelVisitor aIfcVisitor) {
    // The by-factor subclass overrides this, so a visitor reaches its more specific visit method
    // instead.
    aIfcVisitor.visitIfcRelAssignsToGroup(this);
  }
}
