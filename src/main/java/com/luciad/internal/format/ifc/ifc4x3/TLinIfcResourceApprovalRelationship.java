package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * The IfcResourceApprovalRelationship provides the capability to assign an approval to
 * individual entities of a type that is of a resource level used within IFC. As such, it includes the
 * reference to an approval and to the item (or items) to which the referenced approval is assigned.
 * <ul>
 * <li><span>Related Resource Objects </span> Set of resource objects to which the approval is assigned.</li>
 * <li><span>Relating Approval </span> Approval by which the objects are being approved.</li>
 * </ul>
 */
public class TLinIfcResourceApprovalRelationship extends ALinIfcResourceLevelRelationship {

  /**
   * A select, so members can be of several resource types; inspect the concrete type before use.
   */
  private Set<ILinIfcResourceObjectSelect> relatedResourceObjects;
  /**
   * The single approval applied to every resource object in the set above.
   */
  private TLinIfcApproval relatingApproval;

  public Set<ILinIfcResourceObjectSelect> getRelatedResourceObjects() {
    return relatedResourceObjects;
  }

  public void setRelatedResourceObjects(Set<ILinIfcResourceObjectSelect> aRelatedResourceObjects) {
    relatedResourceObjects = aRelatedResourceObjects;
  }

  public TLinIfcApproval getRelatingApproval() {
    return relatingApproval;
  }

  public void setRelatingApproval(TLinIfcApproval aRelatingApproval) {
    relatingApproval = aRelatingApproval;
  }

  /**
   * Dispatches to the approval relationship callback.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcResourceApprovalRelationship(this);
  }
}
