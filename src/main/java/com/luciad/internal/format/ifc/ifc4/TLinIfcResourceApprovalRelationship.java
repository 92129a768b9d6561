package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * An IfcResourceApprovalRelationship relates an approval to the target resource objects to which it applies.
 */
public class TLinIfcResourceApprovalRelationship extends ALinIfcResourceLevelRelationship {

  /**
   * Definition from IfcResourceApprovalRelationship:
   * Set of resource objects that are approved.
   */
  private Set<ILinIfcResourceObjectSelect> relatedResourceObjects;

  /**
   * Definition from IfcResourceApprovalRelationship:
   * The approval applied to the resource.
   */
  private TLinIfcApproval relatingApproval;

  public Set<ILinIfcResourceObjectSelect> getRelatedResourceObjects() {
    return relatedResourceObjects;
  }

  /**
   * Stores the caller's set itself, not a copy. Any type that implements the select interface is
   * accepted.
   */
  public void setRelatedResourceObjects(Set<ILinIfcResourceObjectSelect> aRelatedResourceObjects) {
    relatedResourceObjects = aRelatedResourceObjects;
  }

  public TLinIfcApproval getRelatingApproval() {
    return relatingApproval;
  }

  /**
   * One approval per instance; applying several takes several instances.
   */
  public void setRelatingApproval(TLinIfcApproval aRelatingApproval) {
    relatingApproval = aRelatingApproval;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcResourceApprovalRelationship(TLinIfcResourceApprovalRelationship)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Sends the visitor to the handler for this relation type only.
    aVisitor.visitIfcResourceApprovalRelationship(this);
  }
}
