/*
 * Bundles one constraint with the resource objects it relates to, as a mutable node that a model
 * visitor can process. Setters store the given references without copying, so the caller and this
 * object share the same set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcResourceConstraintRelationship extends ALinIfcResourceLevelRelationship {

  private ALinIfcConstraint relatingConstraint;
  private Set<ILinIfcResourceObjectSelect> relatedResourceObjects;

  public ALinIfcConstraint getRelatingConstraint() {
    return relatingConstraint;
  }

  public void setRelatingConstraint(ALinIfcConstraint relatingConstraint) {
    this.relatingConstraint = relatingConstraint;
  }

  public Set<ILinIfcResourceObjectSelect> getRelatedResourceObjects() {
    return relatedResourceObjects;
  }

  public void setRelatedResourceObjects(Set<ILinIfcResourceObjectSelect> relatedResourceObjects) {
    this.relatedResourceObjects = relatedResourceObjects;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    // Double dispatch: calling the type-specific visit method hands the visitor this concrete
    // class.
    visitor.visitIfcResourceConstraintRelationship(this);
  }
}
