/*
 * Relates one constraint to a set of other constraints under a label name and a text description,
 * and dispatches to visitIfcConstraintRelationship.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcConstraintRelationship
  extends ALinIfc
{

  private TLinIfcLabel name;
  private TLinIfcText description;
  private ALinIfcConstraint relatingConstraint;
  /**
   * This is held as a Set, unlike the list in TLinIfcConstraintAggregationRelationship. The Set
   * interface promises no order, and elements that are equal by their equals are kept only once.
   * The setter stores the caller's set itself.
   */
  private Set<ALinIfcConstraint> relatedConstraints;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  public ALinIfcConstraint getRelatingConstraint() {
    return relatingConstraint;
  }

  public void setRelatingConstraint(ALinIfcConstraint aRelatingConstraint) {
    relatingConstraint = aRelatingConstraint;
  }

  public Set<ALinIfcConstraint> getRelatedConstraints() {
    return relatedConstraints;
  }

  public void setRelatedConstraints(Set<ALinIfcConstraint> aRelatedConstraints) {
    relatedConstraints = aRelatedConstraints;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcConstraintRelationship(this);
  }

}
