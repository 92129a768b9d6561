/*
 * One piece of a composite curve: a parent curve, a transition code and a sense flag for how the
 * parent is followed, while usingCurves records the composite curves that hold this segment.
 * Setters only store references, so membership in a curve's segment list and this set are kept
 * separately. accept dispatches to the segment visit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcCompositeCurveSegment extends ALinIfcGeometricRepresentationItem {
  private ELinIfcTransitionCode transition;
  private Boolean sameSense;
  private ALinIfcCurve parentCurve;
  private Set<TLinIfcCompositeCurve> usingCurves;

  public ELinIfcTransitionCode getTransition() {
    return transition;
  }

  public void setTransition( ELinIfcTransitionCode transition ) {
    this.transition = transition;
  }

  /**
   * Boxed Boolean, so callers must handle null before unboxing it.
   */
  public Boolean isSameSense() {
    return sameSense;
  }

  public void setSameSense( Boolean sameSense ) {
    this.sameSense = sameSense;
  }

  public ALinIfcCurve getParentCurve() {
    return parentCurve;
  }

  public void setParentCurve( ALinIfcCurve parentCurve ) {
    this.parentCurve = parentCurve;
  }

  public Set<TLinIfcCompositeCurve> getUsingCurves() {
    return usingCurves;
  }

  public void setUsingCurves( Set<TLinIfcCompositeCurve> usingCurves ) {
    this.usingCurves = usingCurves;
  }

  @Override
  public void accept( ILcdModelVisitor visitor ) {
    visitor.visitIfcCompositeCurveSegment( this );
  }
}
