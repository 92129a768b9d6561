package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * Load case. It is a load group that also carries self weight coefficients.
 */
public class TLinIfcStructuralLoadCase extends TLinIfcStructuralLoadGroup {

  /**
   * Expected order is X, Y, Z, so index 0 is X. The size is not checked; the list is kept by
   * reference and may be null.
   */
  private List<TLinIfcRatioMeasure> selfWeightCoefficients;

  /**
   * List of coefficients for the generation of the self weight in the directions X, Y and Z.
   *
   * @return the value
   */
  public List<TLinIfcRatioMeasure> getSelfWeightCoefficients() {
    return selfWeightCoefficients;
  }

  public void setSelfWeightCoefficients(List<TLinIfcRatioMeasure> aSelfWeightCoefficients) {
    selfWeightCoefficients = aSelfWeightCoefficients;
  }

  /**
   * Overrides the load group dispatch so that visitors receive the load case visit.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralLoadCase(this);
  }
}
