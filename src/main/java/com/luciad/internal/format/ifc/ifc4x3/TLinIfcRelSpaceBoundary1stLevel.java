package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * <p>
 * The IfcRelSpaceBoundary1stLevel defines the space boundary relationships on the first level of detail.
 * <ul>
 * <li><span>Inner Boundaries </span> Optional set of space boundaries which lie within a space boundary. In this case the attribute
 * Parent Boundary is referenced back by each inner Boundary element.</li>
 * <li><span>Parent Boundary </span> Optional reference to space boundary element in which this space boundary lies within.</li>
 * </ul>
 */
public class TLinIfcRelSpaceBoundary1stLevel extends TLinIfcRelSpaceBoundary {

  /**
   * Back link to the enclosing boundary; it should list this one in its innerBoundaries, but
   * neither setter maintains that.
   */
  private TLinIfcRelSpaceBoundary1stLevel parentBoundary;
  /**
   * The inverse of parentBoundary; setting one side does not update the other.
   */
  private Set<TLinIfcRelSpaceBoundary1stLevel> innerBoundaries;

  public TLinIfcRelSpaceBoundary1stLevel getParentBoundary() {
    return parentBoundary;
  }

  public void setParentBoundary(TLinIfcRelSpaceBoundary1stLevel aParentBoundary) {
    parentBoundary = aParentBoundary;
  }

  public Set<TLinIfcRelSpaceBoundary1stLevel> getInnerBoundaries() {
    return innerBoundaries;
  }

  public void setInnerBoundaries(Set<TLinIfcRelSpaceBoundary1stLevel> aInnerBoundaries) {
    innerBoundaries = aInnerBoundaries;
  }

  /**
   * Overrides the superclass dispatch so first level boundaries reach their own callback.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelSpaceBoundary1stLevel(this);
  }
}
