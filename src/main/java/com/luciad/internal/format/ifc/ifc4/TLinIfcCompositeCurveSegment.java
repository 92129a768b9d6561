/*
 * One piece of a composite curve. It refers to a parent curve, records a transition code and a
 * same-sense boolean, and keeps the set of composite curves that use it.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcCompositeCurveSegment extends ALinIfcGeometricRepresentationItem {

  private ELinIfcTransitionCode transition;
  private TLinIfcBoolean sameSense;
  private ALinIfcCurve parentCurve;

  /**
   * This back-reference is filled only through its setter; assigning segments on a
   * TLinIfcCompositeCurve does not add that curve here.
   */
  private Set<TLinIfcCompositeCurve> usingCurves;

  public ELinIfcTransitionCode getTransition() {
    return transition;
  }

  public void setTransition(ELinIfcTransitionCode aTransition) {
    transition = aTransition;
  }

  public TLinIfcBoolean getSameSense() {
    return sameSense;
  }

  public void setSameSense(TLinIfcBoolean aSameSense) {
    sameSense = aSameSense;
  }

  public ALinIfcCurve getParentCurve() {
    return parentCurve;
  }

  public void setParentCurve(ALinIfcCurve aParentCurve) {
    parentCurve = aParentCurve;
  }

  public Set<TLinIfcCompositeCurve> getUsingCurves() {
    return usingCurves;
  }

  public void setUsingCurves(Set<TLinIfcCompositeCurve> aUsingCurves) {
    usingCurves = aUsingCurves;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCompositeCurveSegment(this);
  }
}
