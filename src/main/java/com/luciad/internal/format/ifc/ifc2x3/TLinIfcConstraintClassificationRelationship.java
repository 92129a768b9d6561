/*
 * Associates one constraint with a set of classification-notation selects and dispatches to
 * visitIfcConstraintClassificationRelationship.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcConstraintClassificationRelationship
  extends ALinIfc
{

  private ALinIfcConstraint classifiedConstraint;
  private Set<ILinIfcClassificationNotationSelect> relatedClassifications;

  public ALinIfcConstraint getClassifiedConstraint() {
    return classifiedConstraint;
  }

  public void setClassifiedConstraint(ALinIfcConstraint aClassifiedConstraint) {
    classifiedConstraint = aClassifiedConstraint;
  }

  /**
   * Returns the stored set, not a copy, so adding to it changes this object. Whether duplicate
   * entries collapse into one depends on the elements' equals.
   */
  public Set<ILinIfcClassificationNotationSelect> getRelatedClassifications() {
    return relatedClassifications;
  }

  public void setRelatedClassifications(Set<ILinIfcClassificationNotationSelect> aRelatedClassifications) {
    relatedClassifications = aRelatedClassifications;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcConstraintClassificationRelationship(this);
  }

}
