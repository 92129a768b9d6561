package com.luciad.internal.format.ifc.ifc4;

/**
 * Extension of an IfcCompositeCurveSegment that allows resetting the parameter length of the segment.
 */
public class TLinIfcReparametrisedCompositeCurveSegment extends TLinIfcCompositeCurveSegment {

  /**
   * Definition from IfcReparametrisedCompositeCurveSegment:
   * The length of the segment in parameter space.
   */
  private TLinIfcParameterValue paramLength;

  public TLinIfcParameterValue getParamLength() {
    return paramLength;
  }

  /**
   * The value is stored as given; nothing here checks that it is positive.
   */
  public void setParamLength(TLinIfcParameterValue aParamLength) {
    paramLength = aParamLength;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcReparametrisedCompositeCurveSegment(TLinIfcReparametrisedCompositeCurveSegment)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Only this handler is called, not the plain composite curve segment handler.
    aVisitor.visitIfcReparametrisedCompositeCurveSegment(this);
  }
}
