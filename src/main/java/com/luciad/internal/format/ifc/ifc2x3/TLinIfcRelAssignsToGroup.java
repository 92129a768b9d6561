/*
 * Stores the group an assignment points to and dispatches to visitIfcRelAssignsToGroup; the group
 * reference is kept as given and reads null until it is set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelAssignsToGroup extends ALinIfcRelAssigns {

  private TLinIfcGroup fRelatingGroup;

  public TLinIfcGroup getRelatingGroup() {
    return fRelatingGroup;
  }

  public void setRelatingGroup(TLinIfcGroup aRelatingGroup) {
    fRelatingGroup = aRelatingGroup;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAssignsToGroup(this);
  }
}
