/*
 * Links one relating constraint to a list of related constraints, together with a name, a
 * description and a logical-operator enum value, and dispatches to
 * visitIfcConstraintAggregationRelationship. All five fields start null and are set independently.
 * Nothing ties the operator value to the contents of the list.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcConstraintAggregationRelationship
  extends ALinIfc
{

  private TLinIfcLabel name;
  private TLinIfcText description;
  private ALinIfcConstraint relatingConstraint;
  /**
   * This is a List, unlike the Set in TLinIfcConstraintRelationship. It keeps insertion order and
   * can hold the same constraint twice, so readers walking it see the constraints in the order
   * they were added.
   */
  private List<ALinIfcConstraint> relatedConstraints;
  private ELinIfcLogicalOperatorEnum logicalAggregator;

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

  public List<ALinIfcConstraint> getRelatedConstraints() {
    return relatedConstraints;
  }

  public void setRelatedConstraints(List<ALinIfcConstraint> aRelatedConstraints) {
    relatedConstraints = aRelatedConstraints;
  }

  public ELinIfcLogicalOperatorEnum getLogicalAggregator() {
    return logicalAggregator;
  }

  public void setLogicalAggregator(ELinIfcLogicalOperatorEnum aLogicalAggregator) {
    logicalAggregator = aLogicalAggregator;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcConstraintAggregationRelationship(this);
  }

}
