package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * An objectified relationship between a constraint definition and the resource objects to which the constraint applies.
 */
public class TLinIfcResourceConstraintRelationship extends ALinIfcResourceLevelRelationship {

  /**
   * Definition from IfcResourceConstraintRelationship:
   * The constraint that is applied to the resource objects.
   */
  private ALinIfcConstraint relatingConstraint;

  /**
   * Definition from IfcResourceConstraintRelationship:
   * The set of resource objects to which the constraint applies.
   */
  private Set<ILinIfcResourceObjectSelect> relatedResourceObjects;

  public ALinIfcConstraint getRelatingConstraint() {
    return relatingConstraint;
  }

  /**
   * One constraint per instance; applying several takes several instances.
   */
  public void setRelatingConstraint(ALinIfcConstraint aRelatingConstraint) {
    relatingConstraint = aRelatingConstraint;
  }

  public Set<ILinIfcResourceObjectSelect> getRelatedResourceObjects() {
    return relatedResourceObjects;
  }

  /**
   * Stores the caller's set itself, not a copy, so later changes to it show up here.
   */
  public void setRelatedResourceObjects(Set<ILinIfcResourceObjectSelect> aRelatedResourceObjects) {
    relatedResourceObjects = aRelatedResourceObjects;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcResourceConstraintRelationship(TLinIfcResourceConstraintRelationship)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Sends the visitor to the handler for this relation type only.
    aVisitor.visitIfcResourceConstraintRelationship(this);
  }
}
