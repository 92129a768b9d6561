package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * The IfcRelSpaceBoundary2ndLevel is used to define a spatial connectivity relationship to the bounding element of the IfcSpace (2nd level version).
 */
public class TLinIfcRelSpaceBoundary2ndLevel extends TLinIfcRelSpaceBoundary1stLevel {

  /**
   * Definition from IfcRelSpaceBoundary2ndLevel:
   * Reference to an instance of IfcRelSpaceBoundary2ndLevel for a corresponding space.
   */
  private TLinIfcRelSpaceBoundary2ndLevel correspondingBoundary;

  /**
   * Boundaries that refer to this boundary as their corresponding boundary.
   */
  private Set<TLinIfcRelSpaceBoundary2ndLevel> corresponds;

  public TLinIfcRelSpaceBoundary2ndLevel getCorrespondingBoundary() {
    return correspondingBoundary;
  }

  /**
   * One side only is set: the other boundary's corresponds set is not updated here.
   */
  public void setCorrespondingBoundary(TLinIfcRelSpaceBoundary2ndLevel aCorrespondingBoundary) {
    correspondingBoundary = aCorrespondingBoundary;
  }

  public Set<TLinIfcRelSpaceBoundary2ndLevel> getCorresponds() {
    return corresponds;
  }

  /**
   * Stands for the reverse of correspondingBoundary, but is filled in on its own. Keeping the two
   * sides in step is the caller's job.
   */
  public void setCorresponds(Set<TLinIfcRelSpaceBoundary2ndLevel> aCorresponds) {
    corresponds = aCorresponds;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcRelSpaceBoundary2ndLevel(TLinIfcRelSpaceBoundary2ndLevel)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Only the 2nd-level handler is called, not the 1st-level or base space boundary handlers.
    aVisitor.visitIfcRelSpaceBoundary2ndLevel(this);
  }
}
