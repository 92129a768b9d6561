package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * The IfcRelSpaceBoundary1stLevel is used to define a spatial connectivity relationship to the bounding element of the IfcSpace (1st level version).
 */
public class TLinIfcRelSpaceBoundary1stLevel extends TLinIfcRelSpaceBoundary {

  /**
   * Definition from IfcRelSpaceBoundary1stLevel:
   * Reference to the overall space boundary around the element.
   */
  private TLinIfcRelSpaceBoundary1stLevel parentBoundary;

  /**
   * Definition from IfcRelSpaceBoundary1stLevel:
   * Reference to the inner boundaries/voids that belong to the element.
   */
  private Set<TLinIfcRelSpaceBoundary1stLevel> innerBoundaries;

  public TLinIfcRelSpaceBoundary1stLevel getParentBoundary() {
    return parentBoundary;
  }

  /**
   * Nothing stops a boundary naming itself or a cycle of parents, so code that walks up the
   * parents must handle that.
   */
  public void setParentBoundary(TLinIfcRelSpaceBoundary1stLevel aParentBoundary) {
    parentBoundary = aParentBoundary;
  }

  public Set<TLinIfcRelSpaceBoundary1stLevel> getInnerBoundaries() {
    return innerBoundaries;
  }

  /**
   * Inner boundaries are not linked back to a parent when stored here. This set and each inner
   * boundary's parent field can disagree.
   */
  public void setInnerBoundaries(Set<TLinIfcRelSpaceBoundary1stLevel> aInnerBoundaries) {
    innerBoundaries = aInnerBoundaries;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcRelSpaceBoundary1stLevel(TLinIfcRelSpaceBoundary1stLevel)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Only the 1st-level handler is called. A visitor that wants the base space boundary fields
    // must read them itself.
    aVisitor.visitIfcRelSpaceBoundary1stLevel(this);
  }
}
