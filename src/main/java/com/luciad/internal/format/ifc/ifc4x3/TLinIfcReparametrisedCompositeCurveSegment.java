package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The IfcReparametrisedCompositeCurveSegment class inherits the IfcCompositeCurveSegment to provide a reparameterization coefficient,
 * to re-scale the parameters of the Curve.
 * <ul>
 * <li><span>Param Length </span> The curve length of the entire IfcCompositeCurveSegment, mapped to the parameter range 0 to Param
 * Length.</li>
 * </ul>
 */
public class TLinIfcReparametrisedCompositeCurveSegment extends TLinIfcCompositeCurveSegment {

  /**
   * Rescales the segment's parameter range to 0..paramLength; for example a segment 20 long with
   * paramLength 1 maps parameter 0.5 to 10 along it.
   */
  private TLinIfcParameterValue paramLength;

  public TLinIfcParameterValue getParamLength() {
    return paramLength;
  }

  public void setParamLength(TLinIfcParameterValue aParamLength) {
    paramLength = aParamLength;
  }

  /**
   * Overrides the superclass dispatch so this subtype reaches its own callback.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcReparametrisedCompositeCurveSegment(this);
  }
}
