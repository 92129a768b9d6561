/*
 * Abstract geometric item holding a transition code and the set of composite curves that use it;
 * subclasses supply accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Models the IFC entity: <code>IfcSegment</code>
 */
public abstract class ALinIfcSegment
    extends ALinIfcGeometricRepresentationItem {

  private ELinIfcTransitionCode transition;
  /**
   * Back reference set, stored as given and not updated when a composite curve changes.
   */
  private Set<TLinIfcCompositeCurve> usingCurves;

  public ELinIfcTransitionCode getTransition() {
    return transition;
  }

  public void setTransition(ELinIfcTransitionCode aTransition) {
    transition = aTransition;
  }

  public Set<TLinIfcCompositeCurve> getUsingCurves() {
    return usingCurves;
  }

  public void setUsingCurves(Set<TLinIfcCompositeCurve> aUsingCurves) {
    usingCurves = aUsingCurves;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
