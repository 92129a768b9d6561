package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * <p>
 * The IfcRelSpaceBoundary2ndLevel defines individually each space boundary relationships by using the second level rules. The second
 * level rules require the decomposition of the single physical elements or the core elements into virtual element layers.
 * <ul>
 * <li><span>Corresponding Boundary </span> Optional reference to the space boundary that corresponds to this space boundary.</li>
 * <li><span>Corresponds </span> Space boundaries that refer to this space boundary as their corresponding boundary.</li>
 * </ul>
 */
public class TLinIfcRelSpaceBoundary2ndLevel extends TLinIfcRelSpaceBoundary1stLevel {

  /**
   * The matching boundary on the other side of the element; may be null.
   */
  private TLinIfcRelSpaceBoundary2ndLevel correspondingBoundary;
  /**
   * Inverse of correspondingBoundary; kept separately, so both sides must be set to stay
   * consistent.
   */
  private Set<TLinIfcRelSpaceBoundary2ndLevel> corresponds;

  public TLinIfcRelSpaceBoundary2ndLevel getCorrespondingBoundary() {
    return correspondingBoundary;
  }

  public void setCorrespondingBoundary(TLinIfcRelSpaceBoundary2ndLevel aCorrespondingBoundary) {
    correspondingBoundary = aCorrespondingBoundary;
  }

  public Set<TLinIfcRelSpaceBoundary2ndLevel> getCorresponds() {
    return corresponds;
  }

  public void setCorresponds(Set<TLinIfcRelSpaceBoundary2ndLevel> aCorresponds) {
    corresponds = aCorresponds;
  }

  /**
   * Overrides both superclass dispatches so second level boundaries reach the most specific
   * callback.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelSpaceBoundary2ndLevel(this);
  }
}
